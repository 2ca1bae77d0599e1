/*
 * Bound service that records diagnosis logs, forwards communication progress and tips to one
 * listener, and marks the device disconnected. It registers itself with BaseApplication for its
 * lifetime, which lets static callers reach the running instance. Log messages are handled on the
 * main thread and then appended to the pending log file.
 */
package com.yx.corelib.communication;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.ContextUtils;
import com.yx.corelib.core.ProgressUpdateListener;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.app.YxApplication;

/**
 * 设备通讯服务: 诊断日志写入待上传日志, 向界面报告进度与提示, 断开设备连接
 */
public class DataService extends Service {

	/**
	 * LocalBinder hands this service instance to clients bound in the same process.
	 */
	private final IBinder binder = new LocalBinder();
	private ProgressUpdateListener progressUpdateListener;

	/** what 50: msg.obj 为一条日志的 JSON 文本, 追加到待上传日志 */
	public Handler diagnosisLogHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 50) {
				DiagnosisLogger.save(DataService.this, (String) msg.obj);
			}
		}
	};

	public class LocalBinder extends Binder {
		public DataService getService() {
			return DataService.this;
		}
	}

	/** 交给运行中服务的日志 Handler; 服务未运行时直接写入, 启动日志不丢失 */
	public static void sendDiagnosisLog(Message msg) {
		// While a service is running, the message is queued on its main-thread handler; otherwise
		// only what 50 is written at once with the global context, and any other what is dropped.
		DataService service = BaseApplication.getDataService();
		if (service != null) {
			service.diagnosisLogHandler.sendMessage(msg);
		} else if (msg.what == 50) {
			DiagnosisLogger.save(ContextUtils.getContext(), (String) msg.obj);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registering here lets sendDiagnosisLog and other static callers find this instance.
		BaseApplication.setDataService(this);
	}

	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy so static callers stop using this instance first.
		BaseApplication.setDataService(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setProgressUpdateListener(ProgressUpdateListener listener) {
		this.progressUpdateListener = listener;
	}

	/** 通讯进度 (百分比) */
	public void updateProgress(int progress) {
		// Without a listener, progress and tip calls are ignored.
		if (progressUpdateListener != null) {
			progressUpdateListener.onUpdateProgress(progress);
		}
	}

	/** 通讯提示 (字符串表的键) */
	public void updateTip(String tip) {
		if (progressUpdateListener != null) {
			progressUpdateListener.onUpdateTip(tip);
		}
	}

	/** 断开设备连接: 状态置 0 (无设备) 并发出连接状态广播 */
	public void disconnBlueConnection() {
		// The status is set before the broadcast, so receivers that read it see the new value.
		YxApplication.getInstance().setmConnectStatus(0);
		sendBroadcast(new Intent(AppConst.ACTION_CONNECT_STATE));
	}
}
