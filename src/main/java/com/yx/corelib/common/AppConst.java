/*
 * Global constants plus mutable static state shared across the app: resource paths derived from
 * the data root, relay settings, the connect-state broadcast action, and session flags such as the
 * logged-in user.
 */
package com.yx.corelib.common;

import com.yx.corelib.jsonbean.UserInfo;

/**
 * 全局常量与运行状态
 */
public class AppConst {

	/** 当前项目名, 与配置文件中的 project_show / project_hide 比较 */
	public static final String CURRENT_PROJECT = "C81";

	public static final String EXTRA_CAPTION = "caption";
	public static final String EXTRA_CAPTION_ID = "caption_id";

	/** 应用数据根目录, 启动时由 YxApplication 设置 */
	public static String rootPath = "";
	/** 图片目录, 随 rootPath 一起设置 */
	public static String IMAGE_DIR = "/Res/Image/";

	/** 厂家服务器地址与远程诊断中转地址 (设置, 指向本机) */
	public static String serverUrl = "http://127.0.0.1:18090";
	public static String relayHost = "127.0.0.1";
	public static int relayPort = 18091;

	/** 设备连接状态变化广播 (DataService 发出, BaseActivity 接收) */
	public static final String ACTION_CONNECT_STATE = "com.yx.action.CONNECT_STATE";

	public static UserInfo loginUser = null;
	public static boolean isAdBannerHidden = false;
	public static boolean isRecording = false;
	/**
	 * Cleared by RemoteMessage.close when a remote session ends.
	 */
	public static boolean isRemoteDiagnosis = false;
	public static boolean isVdiBound = false;

	/**
	 * Sets the root and rebuilds IMAGE_DIR from it, so the two stay in step; e.g. "/data/x" gives
	 * IMAGE_DIR "/data/x/Res/Image/".
	 */
	public static void setRootPath(String path) {
		rootPath = path;
		IMAGE_DIR = getResPath() + "Image/";
	}

	public static String getResPath() {
		return rootPath + "/Res/";
	}
}
