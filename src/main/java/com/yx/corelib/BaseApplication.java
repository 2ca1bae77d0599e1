/*
 * Keeps the running DataService in a static field. DataService stores itself here in onCreate and
 * clears it in onDestroy, so null means no service is running.
 */
package com.yx.corelib;

import android.app.Application;

import com.yx.corelib.communication.DataService;

/**
 * 应用基类: 持有正在运行的数据服务 (DataService 运行时自己设置)
 */
public class BaseApplication extends Application {

	private static DataService dataService;

	public static DataService getDataService() {
		return dataService;
	}

	public static void setDataService(DataService service) {
		dataService = service;
	}
}
