/*
 * Thin wrappers over android.util.Log by level; String.valueOf turns a null message into the text
 * "null" before it reaches Log.
 */
package com.yx.corelib.common;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void trace(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
