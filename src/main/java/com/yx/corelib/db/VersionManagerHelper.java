/*
 * Tracks diagnosis resource versions in version_manager.db. res_version holds one row per product
 * and type, and unzip_cmp marks which of those have a package extracted and waiting to install.
 * getUnzipCmpData joins the two tables, so a marker shows up only while a matching res_version row
 * exists. Callers therefore save the resource record, add the marker after extraction and delete
 * it after installing; isCompletedOver just checks whether any markers remain.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yx.corelib.model.DiagnosisBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断资源版本库: 资源记录 (res_version) 与解压完毕、等待安装的记录 (unzip_cmp)
 */
public class VersionManagerHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "version_manager.db";
	/**
	 * The r alias must match both queries, and the column order fixes the indexes that query
	 * reads.
	 */
	private static final String RES_COLUMNS = "r.product, r.type, r.current_version, r.new_version, r.file";
	private static VersionManagerHelper instance;
	private final Context appContext;

	private VersionManagerHelper(Context appContext) {
		super(appContext, DB_NAME, null, 1);
		this.appContext = appContext;
	}

	/** 每个应用一个实例 */
	public static synchronized VersionManagerHelper getVersionManagerHelper(Context context) {
		Context app = context.getApplicationContext();
		// A context from a different application object gets a fresh instance; within one app
		// every caller shares the same helper.
		if (instance == null || instance.appContext != app) {
			instance = new VersionManagerHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE res_version (product TEXT NOT NULL, type INTEGER NOT NULL, current_version TEXT,"
				+ " new_version TEXT, file TEXT, PRIMARY KEY (product, type))");
		db.execSQL("CREATE TABLE unzip_cmp (product TEXT NOT NULL, type INTEGER NOT NULL, PRIMARY KEY (product, type))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第 1 版, 没有可升级的旧表
	}

	/** 所有资源记录 */
	public List<DiagnosisBean> getAllResData() {
		// Sorted by type, then product, so the app record (type 0) comes first.
		return query("SELECT " + RES_COLUMNS + " FROM res_version r ORDER BY r.type, r.product");
	}

	/** 已解压、等待安装的资源记录, 车型包在前, 应用 (type 0) 最后 */
	public List<DiagnosisBean> getUnzipCmpData() {
		// Descending type puts car packages first and the app (type 0) last; e.g. rows (A,2),
		// (B,0), (C,2) come out as A, C, B.
		return query("SELECT " + RES_COLUMNS + " FROM res_version r JOIN unzip_cmp u"
				+ " ON u.product = r.product AND u.type = r.type ORDER BY r.type DESC, r.product");
	}

	/** 写入或替换一条资源记录 */
	public void saveResData(DiagnosisBean bean) {
		ContentValues values = new ContentValues();
		values.put("product", bean.getProduct());
		values.put("type", bean.getType());
		values.put("current_version", bean.getCurrentVersion());
		values.put("new_version", bean.getNewVersion());
		values.put("file", bean.getFile());
		// The (product, type) primary key makes this replace an existing row, so a second save for
		// the same pair updates that row instead of adding one.
		getWritableDatabase().insertWithOnConflict("res_version", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 记录一个已解压完毕、等待安装的包 */
	public void addUnzipCmpInfo(String product, int type) {
		ContentValues values = new ContentValues();
		values.put("product", product);
		values.put("type", type);
		// Replacing on the same key keeps a single marker per package, even if extraction is
		// reported twice.
		getWritableDatabase().insertWithOnConflict("unzip_cmp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 删除解压完毕记录 */
	public void delUnzipCmpInfo(String product, int type) {
		getWritableDatabase().delete("unzip_cmp", "product = ? AND type = ?",
				new String[] { product, String.valueOf(type) });
	}

	/** 是否有解压完毕、等待安装的包 */
	public boolean isCompletedOver() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM unzip_cmp", null);
		try {
			// An empty table gives a count of 0 and therefore false.
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private List<DiagnosisBean> query(String sql) {
		List<DiagnosisBean> list = new ArrayList<DiagnosisBean>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				DiagnosisBean bean = new DiagnosisBean();
				bean.setProduct(cursor.getString(0));
				// type is read as an int; the other columns may be null if they were never set.
				bean.setType(cursor.getInt(1));
				bean.setCurrentVersion(cursor.getString(2));
				bean.setNewVersion(cursor.getString(3));
				bean.setFile(cursor.getString(4));
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
