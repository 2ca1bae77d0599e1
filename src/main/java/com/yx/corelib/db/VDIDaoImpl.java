/*
 * SQLite table of bound VDI devices, with the serial as primary key so there is one row per
 * serial. findAll returns the rows in insertion order and leaves the database open; closeDB closes
 * it.
 */
package com.yx.corelib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yx.corelib.jsonbean.BindVDIInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定 VDI 的记录 (SQLite), 按序列号一条
 */
public class VDIDaoImpl extends SQLiteOpenHelper {

	public VDIDaoImpl(Context context) {
		super(context, "bindvdi.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bindvdi (serial TEXT PRIMARY KEY, legalarea TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS bindvdi");
		onCreate(db);
	}

	/** 按绑定的先后顺序 */
	public List<BindVDIInfo> findAll() {
		List<BindVDIInfo> list = new ArrayList<BindVDIInfo>();
		// rowid follows insertion order, so the oldest binding comes first.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT serial, legalarea FROM bindvdi ORDER BY rowid", null);
		while (cursor.moveToNext()) {
			BindVDIInfo info = new BindVDIInfo();
			info.setSerial(cursor.getString(0));
			info.setLEGALAREA(cursor.getString(1));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public void closeDB() {
		close();
	}
}
