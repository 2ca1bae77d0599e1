/*
 * Process-wide singleton list of activities, ordered by when each was last added; the last element
 * is the current one.
 */
package com.yx.corelib.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈: 最后显示 (resume) 的界面在栈顶
 */
public class AppActivityManager {

	private static final AppActivityManager instance = new AppActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Removing first moves an already listed activity to the top and keeps each activity in
		// the list only once.
		activities.remove(activity);
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 当前 (最后显示的) 界面, 没有时为 null */
	public Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public void finishAllActivities() {
		// Iterating a copy keeps the loop valid even if the list changes while activities finish;
		// the list is then emptied outright.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
