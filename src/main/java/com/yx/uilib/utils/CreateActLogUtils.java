/*
 * Builds one JSON line for entering a function, holding its code, title, user id and local time;
 * it returns null only if building the JSON throws.
 */
package com.yx.uilib.utils;

import com.yx.corelib.common.AppConst;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作日志 (进入某个功能/界面) 的 JSON
 */
public class CreateActLogUtils {

	/** id: 操作编号 (如 "1003"), title: 操作名称; 未登录时 user 为 "0" */
	public static String createActLog(String id, String title) {
		JSONObject json = new JSONObject();
		try {
			// The event code is stored as the string given, unlike the numeric event written by
			// LocationUtils.
			json.put("event", id);
			json.put("title", title);
			json.put("user", AppConst.loginUser != null ? AppConst.loginUser.getUSERID() : "0");
			json.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
