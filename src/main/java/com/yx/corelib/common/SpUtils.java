/*
 * Reads and writes strings in the single private preferences file yx_config, which holds keys such
 * as the update and exit times.
 */
package com.yx.corelib.common;

import android.content.Context;

/**
 * SharedPreferences 读写
 */
public class SpUtils {

	private static final String SP_NAME = "yx_config";
	/** 最近一次诊断资源升级时间 */
	public static final String KEY_UPDATE_TIME = "update_time";
	/** 最近一次退出时间, 合法使用时间检查以它为准 */
	public static final String KEY_EXIT_TIME = "exit_time";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously before returning, so the value is stored before the next
		// step runs, even if that step is a process exit.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
