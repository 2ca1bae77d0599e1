/*
 * Each request runs on a new Thread, and its outcome comes back through a Handler. login and
 * loginEasemob post to a main-looper handler and call the OnLoginResultCallBack, while
 * getUserState and getVDILocation deliver a Message with what 565 or 768 to the caller's handler.
 * The two polled requests keep separate last-request times in this instance, so pacing holds only
 * across calls on the same LoginEngine. All server traffic goes through post, which sends a
 * URL-encoded form to AppConst.serverUrl plus a path.
 */
package com.yx.uilib.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.ContextUtils;
import com.yx.corelib.common.LogUtils;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.R;
import com.yx.uilib.callback.OnLoginResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 与厂家服务器的登录和授权请求 (网络请求在后台线程, 结果回到主线程).
 * 用户状态 (565) 和 VDI 位置 (768) 每次回复后首页会再次请求, 所以请求按节奏发出:
 * 第一次立即, 之后同类请求与上一次至少相隔 REQUEST_INTERVAL. 等待中的请求放在调用方的
 * Handler 上, 调用方 removeCallbacksAndMessages 即可取消.
 */
public class LoginEngine {

	private static final String TAG = "LoginEngine";
	public static final int MSG_USER_STATE = 565;
	public static final int MSG_VDI_LOCATION = 768;
	/** 请求失败时的回复值 */
	public static final int STATE_FAILED = -1;
	/**
	 * One minute in milliseconds, on the uptimeMillis clock that schedule uses.
	 */
	public static final long REQUEST_INTERVAL = 60 * 1000;
	/** 请求进行中的标记 (永不到期); 调用方 removeCallbacksAndMessages 会一并清掉它, 之后的回复不再送达 */
	private static final int MSG_PENDING = -565;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Starting one interval in the past makes the first request due at once: max(now, -60000 +
	 * 60000) = max(now, 0) = now.
	 */
	private long lastStateTime = -REQUEST_INTERVAL;
	private long lastVdiTime = -REQUEST_INTERVAL;

	/** 应用登录: 成功后保存用户并通知用户信息已改变 */
	public void login(final String user, final String password, final OnLoginResultCallBack callBack) {
		new Thread(new Runnable() {
			public void run() {
				final Context context = ContextUtils.getContext();
				String body = null;
				// 服务器拒绝 (用户名或密码错误) 或连不上服务器时的提示
				String reason = context.getString(R.string.login_refused);
				try {
					// A null body means the server answered with a status other than 200.
					body = post("/login", "user=" + URLEncoder.encode(user, "UTF-8") + "&password="
							+ URLEncoder.encode(password, "UTF-8"));
				} catch (IOException e) {
					LogUtils.e(TAG, "login: " + e);
					reason = context.getString(R.string.network_fail);
				}
				UserInfo userInfo = null;
				if (body != null) {
					try {
						// Any JSON object parses; missing fields become null rather than failing
						// the login.
						userInfo = parseUser(new JSONObject(body));
					} catch (JSONException e) {
						LogUtils.e(TAG, "login reply: " + e);
					}
				}
				final UserInfo loginUser = userInfo;
				final String failure = reason;
				mainHandler.post(new Runnable() {
					public void run() {
						// Runs on the main thread, so the callback, the saved user and the
						// broadcast all happen there.
						if (loginUser == null) {
							callBack.onLoginFailure(failure);
							return;
						}
						// The global login user is set before the database save and the broadcast,
						// so broadcast receivers already see it.
						AppConst.loginUser = loginUser;
						new UserInfoImpl(context).save(loginUser);
						context.sendBroadcast(new Intent("com.jpt.changeUserInfo"));
						callBack.OnLoginSuccess();
					}
				});
			}
		}).start();
	}

	/** 用户状态, 回复 565, arg1 为服务器给出的状态 (1 = 禁用), 失败为 STATE_FAILED */
	public void getUserState(Handler handler) {
		lastStateTime = schedule(handler, MSG_USER_STATE, "/userstate", lastStateTime);
	}

	/** VDI 位置, 回复 768, arg1 为 0 (obj 为位置) 或 STATE_FAILED */
	public void getVDILocation(Handler handler) {
		lastVdiTime = schedule(handler, MSG_VDI_LOCATION, "/vdilocation", lastVdiTime);
	}

	private long schedule(final Handler handler, final int what, final String path, long last) {
		// The due time is now or one interval after the previous scheduled time, whichever is
		// later: with last 5000 and now 20000 it is 65000; with now 90000 it is 90000.
		long at = Math.max(SystemClock.uptimeMillis(), last + REQUEST_INTERVAL);
		handler.postAtTime(new Runnable() {
			public void run() {
				// Unique per request, so a reply matches only the marker of its own request.
				final Object token = new Object();
				// An uptime of Long.MAX_VALUE means the marker is never delivered; it stays queued
				// until removed below or by the caller's removeCallbacksAndMessages.
				handler.sendMessageAtTime(handler.obtainMessage(MSG_PENDING, token), Long.MAX_VALUE);
				new Thread(new Runnable() {
					public void run() {
						// Starts with arg1 STATE_FAILED, so every failure path (non-200, a
						// non-numeric body or an IOException) leaves that value.
						Message msg = handler.obtainMessage(what, STATE_FAILED, 0);
						try {
							// With no logged-in user, an empty user field is sent.
							String body = post(path, "user=" + (AppConst.loginUser == null ? ""
									: URLEncoder.encode(String.valueOf(AppConst.loginUser.getUSERID()), "UTF-8")));
							if (body != null && what == MSG_USER_STATE) {
								// The whole trimmed reply must be an integer, e.g. " 1\n" gives 1;
								// parseInt throws before arg1 is assigned, so anything else stays
								// STATE_FAILED.
								msg.arg1 = Integer.parseInt(body.trim());
							} else if (body != null) {
								msg.arg1 = 0;
								msg.obj = body;
							}
						} catch (IOException | NumberFormatException e) {
							LogUtils.e(TAG, path + ": " + e);
						}
						final Message reply = msg;
						handler.post(new Runnable() {
							public void run() {
								// If the caller cleared its handler in the meantime, the marker is
								// gone and the reply is dropped; otherwise the marker is removed
								// and the reply is sent once.
								if (handler.hasMessages(MSG_PENDING, token)) {
									handler.removeMessages(MSG_PENDING, token);
									handler.sendMessage(reply);
								}
							}
						});
					}
				}).start();
			}
		}, at);
		// Returned and stored even if the request is later cancelled, so the next request is still
		// paced from this time.
		return at;
	}

	/** 在线交流登录, 结果在主线程回调 */
	public void loginEasemob(String id, String pwd, final OnLoginResultCallBack callBack) {
		EMChatManager.getInstance().login(id, pwd, new EMCallBack() {
			public void onSuccess() {
				// 登录后加载本地群组和会话
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				mainHandler.post(new Runnable() {
					public void run() {
						callBack.OnLoginSuccess();
					}
				});
			}

			public void onError(int code, String message) {
				LogUtils.e(TAG, "easemob login " + code + ": " + message);
				mainHandler.post(new Runnable() {
					public void run() {
						callBack.onLoginHuanxinException();
					}
				});
			}
		});
	}

	private static UserInfo parseUser(JSONObject json) {
		UserInfo user = new UserInfo();
		// optString with a null default keeps absent fields null instead of the empty string.
		user.setUSERID(json.optString("USERID", null));
		user.setNICKNAME(json.optString("NICKNAME", null));
		user.setTELPHONE(json.optString("TELPHONE", null));
		user.setCHATID(json.optString("CHATID", null));
		user.setCHATPASSWORD(json.optString("CHATPASSWORD", null));
		return user;
	}

	/** POST 表单到服务器; 服务器拒绝 (非 200) 返回 null, 连不上抛 IOException */
	private static String post(String path, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(AppConst.serverUrl + path).openConnection();
		// A connect or read timeout surfaces as an IOException to the caller.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The body is written before getResponseCode, which is what sends the request.
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		try {
			// Any status other than 200 returns null, which callers treat as a refusal.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Reads 1 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			// Decoded as UTF-8 regardless of any charset the server declares.
			return buf.toString("UTF-8");
		} finally {
			// Runs on every path once the request is sent, including the null return.
			conn.disconnect();
		}
	}
}
