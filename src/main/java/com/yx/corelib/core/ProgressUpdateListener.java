/*
 * Callback that DataService uses to pass percentage progress and tip keys, only while one is set.
 */
package com.yx.corelib.core;

/**
 * 通讯进度与提示
 */
public interface ProgressUpdateListener {

	void onUpdateProgress(int progress);

	void onUpdateTip(String tip);
}
