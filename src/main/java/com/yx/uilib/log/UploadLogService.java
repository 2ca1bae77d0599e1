/*
 * Reads the pending diagnosis log batch on a background thread and posts it to the server's /log
 * endpoint as newline-delimited JSON. Only when the server answers 200 is exactly that batch
 * dropped; any other answer or an I/O error keeps it for the next start. onStartCommand runs the
 * thread and post does the HTTP exchange. When the work is done, the service stops itself for the
 * start id it was given.
 */
package com.yx.uilib.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.LogUtils;
import com.yx.corelib.log.DiagnosisLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 上传待上传日志到服务器 (AppConst.serverUrl + "/log"), 服务器接收 (HTTP 200) 后删除,
 * 否则保留到下次; 完成后停止自己
 */
public class UploadLogService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 一次只有一个上传, 同一批日志不会发两次
				synchronized (UploadLogService.class) {
					String logs = DiagnosisLogger.readPending(UploadLogService.this);
					// An empty batch skips the network entirely, and dropSent runs only after post
					// returned true, receiving the same string that was sent.
					if (!logs.isEmpty() && post(logs)) {
						DiagnosisLogger.dropSent(UploadLogService.this, logs);
					}
				}
				// stopSelf(startId) stops the service only if no newer start request has arrived
				// since, so a later upload is not cut short.
				stopSelf(startId);
			}
		}).start();
		// The system will not recreate the service after killing it; unsent logs stay pending
		// because dropSent was never reached.
		return START_NOT_STICKY;
	}

	/** 一行一条 JSON 的日志, 服务器接收时返回 true */
	private boolean post(String logs) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(AppConst.serverUrl + "/log").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-ndjson; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(logs.getBytes(StandardCharsets.UTF_8));
			}
			int code = conn.getResponseCode();
			conn.disconnect();
			// Any status other than 200, including other 2xx codes, counts as a failure and keeps
			// the logs.
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			LogUtils.e("UploadLogService", "upload failed: " + e);
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
