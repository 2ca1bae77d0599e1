/*
 * Holds one app-wide Context in a static field; setContext must run before getContext or
 * getString, which otherwise see null.
 */
package com.yx.corelib.common;

import android.content.Context;

/**
 * 全局 Context, 由 Application 启动时设置
 */
public class ContextUtils {

	private static Context context;

	public static void setContext(Context ctx) {
		// Prefers the application context, so the static field does not keep the passed-in
		// component alive.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context getContext() {
		return context;
	}

	public static String getString(int resId) {
		return context.getString(resId);
	}
}
