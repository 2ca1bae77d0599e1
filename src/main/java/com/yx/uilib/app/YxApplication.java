/*
 * Application subclass that runs before any screen: it stores itself as the static instance, hands
 * the context to ContextUtils, chooses the data root and reads whether a VDI is bound. It also
 * holds the device connection status and the USB flag, which other code reads and writes through
 * the getters and setters, and lazily creates the shared ActivityController.
 */
package com.yx.uilib.app;

import java.io.File;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.ContextUtils;
import com.yx.corelib.core.AppActivityManager;
import com.yx.corelib.db.VDIDaoImpl;

/**
 * 应用入口: 全局 Context, 数据目录, 设备连接状态
 */
public class YxApplication extends BaseApplication {

	private static YxApplication instance;
	private static ActivityController acInstance;
	/** 设备连接状态, 0 = 未连接设备 */
	private int mConnectStatus = 0;
	private boolean usbConn = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ContextUtils.setContext(this);
		// getExternalFilesDir returns null when shared storage is unavailable; internal storage is
		// then used as the root.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		// Set before any screen starts, so paths built from the root are valid from the first
		// screen on.
		AppConst.setRootPath(dir.getAbsolutePath());
		VDIDaoImpl vdiDao = new VDIDaoImpl(this);
		// Same rule as BaseActivity.updateVDIState: any stored VDI record means bound.
		AppConst.isVdiBound = !vdiDao.findAll().isEmpty();
		vdiDao.closeDB();
	}

	public static YxApplication getInstance() {
		return instance;
	}

	public static ActivityController getACInstance() {
		if (acInstance == null) {
			acInstance = new ActivityController();
		}
		return acInstance;
	}

	public AppActivityManager getActivityManager() {
		return AppActivityManager.getInstance();
	}

	public int getmConnectStatus() {
		return mConnectStatus;
	}

	public void setmConnectStatus(int mConnectStatus) {
		this.mConnectStatus = mConnectStatus;
	}

	public boolean isUsbConn() {
		return usbConn;
	}

	public void setUsbConn(boolean usbConn) {
		this.usbConn = usbConn;
	}
}
