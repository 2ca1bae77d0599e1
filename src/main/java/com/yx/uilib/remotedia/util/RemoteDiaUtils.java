/*
 * Static helpers for a remote diagnosis session. connect marks remote mode and opens the relay
 * connection, and its failure callback closes the connection and shows a network error.
 * showRemoteSystem sends a request to the peer and shows the shared wait dialog.
 */
package com.yx.uilib.remotedia.util;

import android.app.Activity;
import android.widget.Toast;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;
import com.yx.uilib.utils.DlgUtils;

/**
 * 远程诊断会话
 */
public class RemoteDiaUtils {

	/** 连接中转服务器, 开始远程诊断; 连接失败时提示网络错误并结束会话 */
	public static void connect(final Activity activity) {
		AppConst.isRemoteDiagnosis = true;
		RemoteMessage.connect(AppConst.relayHost, AppConst.relayPort, new Runnable() {
			@Override
			public void run() {
				disconnect();
				Toast.makeText(activity, R.string.network_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void disconnect() {
		RemoteMessage.close();
	}

	/** 请对方打开第一个入口 (命令 52, 参数 0), 等待对方回应 */
	public static void showRemoteSystem(Activity activity) {
		RemoteMessage rm = new RemoteMessage(52);
		rm.setArg0(0);
		rm.sendMsg();
		// This is the single static wait dialog in DlgUtils, so it replaces any wait dialog
		// already showing.
		DlgUtils.showWaitDlg(activity);
	}
}
