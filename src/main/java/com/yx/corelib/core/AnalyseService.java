/*
 * Bound service that turns main-thread handler messages into UIShowData for the single current
 * UIUpdateListener. A progress message becomes a new UIShowData carrying only the percentage, with
 * a null label. A data message passes its UIShowData object on as is, and other what values are
 * ignored.
 */
package com.yx.corelib.core;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.yx.corelib.model.UIShowData;

/**
 * 诊断分析服务: 把进度 (what 12, arg1 百分比) 与显示数据 (what 13, obj UIShowData) 交给界面
 */
public class AnalyseService extends Service {

	private final IBinder binder = new AnalyseBinder();
	private Activity activity;
	private UIUpdateListener uiUpdateListener;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			UIShowData data;
			if (msg.what == 12) {
				data = new UIShowData();
				data.setProgress(msg.arg1);
			} else if (msg.what == 13) {
				data = (UIShowData) msg.obj;
			} else {
				return;
			}
			if (uiUpdateListener != null) {
				uiUpdateListener.onUpdateUI(data);
			}
		}
	};

	public class AnalyseBinder extends Binder {
		public AnalyseService getService() {
			return AnalyseService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** 当前显示诊断界面的 Activity */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** 为当前界面开始新的会话: 丢弃上一个界面未处理的消息和它的监听 */
	public void init() {
		// Pending messages are removed along with the listener, so a listener set afterwards never
		// receives the old screen's data; call init before setUIUpdateListener, or the new
		// listener is cleared.
		handler.removeCallbacksAndMessages(null);
		uiUpdateListener = null;
	}

	public void setUIUpdateListener(UIUpdateListener listener) {
		this.uiUpdateListener = listener;
	}

	/**
	 * Producers post what 12 or 13 messages to this handler, and they are delivered on the main
	 * thread.
	 */
	public Handler getHandler() {
		return handler;
	}
}
