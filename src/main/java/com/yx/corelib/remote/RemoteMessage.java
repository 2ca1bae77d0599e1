/*
 * Runs one remote diagnosis session over a single socket held in static fields. connect opens the
 * socket on the io thread and starts a reader thread. Each received line is parsed into a
 * RemoteBean and posted to the main thread for whichever Receiver is set at that moment. sendMsg
 * queues writes on the same io thread, so they run after an earlier connect. close tears the
 * session down, and the reader ends the session itself when the link drops.
 */
package com.yx.corelib.remote;

import android.os.Handler;
import android.os.Looper;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 远程诊断消息. 会话是到中转服务器 (AppConst.relayHost:relayPort) 的一条 TCP 连接, 每条消息一行
 * "command arg0"; 收到的消息在主线程交给当前的 Receiver (界面的 onSubEvent).
 */
public class RemoteMessage {

	public interface Receiver {
		void onReceive(RemoteBean bean);
	}

	/** 连接与发送都在这个线程上, 按顺序执行 */
	private static final ExecutorService io = Executors.newSingleThreadExecutor();
	private static volatile Socket socket;
	/**
	 * Assigned before socket, so once socket is visible, writes have a writer to use.
	 */
	private static volatile Writer writer;
	private static volatile Receiver receiver;
	/** 对方已加入会话 (收到过对方的消息) */
	private static volatile boolean peerJoined;

	private int command;
	private int arg0;

	public RemoteMessage(int command) {
		this.command = command;
	}

	public void setArg0(int arg0) {
		this.arg0 = arg0;
	}

	public void sendMsg() {
		// Each message is one line of two decimal numbers, and arg0 stays 0 unless set; e.g.
		// command 5 with arg0 2 sends "5 2".
		final String line = command + " " + arg0 + "\n";
		io.execute(new Runnable() {
			@Override
			public void run() {
				Writer w = writer;
				try {
					// Before connect finishes or after close, the writer is null and the message
					// is dropped without error.
					if (w != null) {
						w.write(line);
						w.flush();
					}
				} catch (IOException e) {
					LogUtils.e("RemoteMessage", "send failed: " + e);
				}
			}
		});
	}

	/** 远程会话已连接: 链路已建立且对方已加入; 在此之前发起方仍可操作 (如请对方打开第一个入口) */
	public static boolean isControl() {
		// True only once a connection exists and at least one line from the other side has parsed.
		return socket != null && peerJoined;
	}

	public static void setReceiver(Receiver r) {
		receiver = r;
	}

	/** 在后台连接中转服务器; 失败时 onFail 在主线程执行 */
	public static void connect(final String host, final int port, final Runnable onFail) {
		io.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Socket s = new Socket(host, port);
					writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
					socket = s;
					startReader(s);
				} catch (IOException e) {
					LogUtils.e("RemoteMessage", "connect failed: " + e);
					// The failure is reported on the main thread, and the socket fields stay null.
					new Handler(Looper.getMainLooper()).post(onFail);
				}
			}
		});
	}

	private static void startReader(final Socket s) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					String line;
					while ((line = in.readLine()) != null) {
						// "7 3" gives command 7 with arg 3, and "7" gives arg 0; a blank or
						// non-numeric line throws NumberFormatException, which ends the loop and
						// the session.
						String[] parts = line.trim().split("\\s+");
						final RemoteBean bean = new RemoteBean(Integer.parseInt(parts[0]),
								parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
						// Any line that parses counts as the peer having joined, which is what
						// isControl checks.
						peerJoined = true;
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (receiver != null) {
									receiver.onReceive(bean);
								}
							}
						});
					}
				} catch (IOException | NumberFormatException e) {
					LogUtils.e("RemoteMessage", "link ended: " + e);
				}
				// 对方或中转断开: 会话结束
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Only the session this reader belongs to is closed, so a reader from an
						// earlier, replaced socket cannot end a newer session.
						if (socket == s) {
							close();
						}
					}
				});
			}
		}, "remote-reader").start();
	}

	/** 断开会话, 清除远程诊断标志 */
	public static void close() {
		Socket s = socket;
		// The fields are cleared before the socket closes, so sends still queued find no writer.
		// Closing the socket also makes the reader's blocked readLine fail, which ends that
		// thread.
		socket = null;
		writer = null;
		peerJoined = false;
		AppConst.isRemoteDiagnosis = false;
		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			LogUtils.e("RemoteMessage", "close: " + e);
		}
	}
}
