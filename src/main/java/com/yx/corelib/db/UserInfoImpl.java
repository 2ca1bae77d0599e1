/*
 * Stores the last logged-in user in a one-table SQLite database, userinfo.db. save replaces every
 * row with the given user inside a transaction, and findAll reads the rows back into UserInfo
 * objects. Both close the helper when done, so each call reopens the database.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yx.corelib.jsonbean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的登录用户 (SQLite). 只保存最近登录的一个用户.
 */
public class UserInfoImpl extends SQLiteOpenHelper {

	private static final String TABLE = "userinfo";
	/**
	 * The column order here fixes the cursor indexes 0 to 4 that findAll reads.
	 */
	private static final String[] COLUMNS = { "USERID", "NICKNAME", "TELPHONE", "CHATID", "CHATPASSWORD" };

	public UserInfoImpl(Context context) {
		super(context, "userinfo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (USERID TEXT, NICKNAME TEXT, TELPHONE TEXT, CHATID TEXT, CHATPASSWORD TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards the saved user on any schema version change.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public List<UserInfo> findAll() {
		List<UserInfo> users = new ArrayList<UserInfo>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, null);
		// There is normally at most one row, since save clears the table before inserting; an
		// empty list means no user has been saved.
		while (cursor.moveToNext()) {
			UserInfo user = new UserInfo();
			user.setUSERID(cursor.getString(0));
			user.setNICKNAME(cursor.getString(1));
			user.setTELPHONE(cursor.getString(2));
			user.setCHATID(cursor.getString(3));
			user.setCHATPASSWORD(cursor.getString(4));
			users.add(user);
		}
		cursor.close();
		close();
		return users;
	}

	/** 保存的用户列表换成这一个用户 */
	public void save(UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("USERID", user.getUSERID());
		values.put("NICKNAME", user.getNICKNAME());
		values.put("TELPHONE", user.getTELPHONE());
		values.put("CHATID", user.getCHATID());
		values.put("CHATPASSWORD", user.getCHATPASSWORD());
		SQLiteDatabase db = getWritableDatabase();
		// Delete and insert share one transaction, so readers never see an empty table or two
		// users between them; without setTransactionSuccessful, endTransaction rolls both back.
		db.beginTransaction();
		try {
			db.delete(TABLE, null, null);
			db.insert(TABLE, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		close();
	}
}
