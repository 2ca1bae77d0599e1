/*
 * Suppresses repeated clicks on one view within 500 ms, tracking only the last view id and its
 * click time.
 */
package com.yx.corelib.common;

import android.os.SystemClock;

/**
 * 防止连续点击: 同一个控件 500 ms 内再次点击不处理
 */
public class ClickUtils {

	private static final long MIN_INTERVAL = 500;
	private static int lastViewId;
	private static long lastClickTime;

	public static synchronized boolean isFastClick(int viewId) {
		long now = SystemClock.elapsedRealtime();
		boolean fast = viewId == lastViewId && now - lastClickTime < MIN_INTERVAL;
		// The time is updated even for a suppressed click, so clicks on view 7 at 0, 400 and 800
		// ms are all fast after the first, because each gap is under 500; a click on a different
		// id resets the check.
		lastViewId = viewId;
		lastClickTime = now;
		return fast;
	}
}
