/*
 * Wraps the AMap location client for one-off position fixes and uses them to send event logs.
 * getLocation creates a client, starts it, and maps the result either to updateLocation with a
 * "longitude,latitude" string or to onFail when the error code is non-zero. saveLocationLog builds
 * the event JSON from that result and hands it to DataService as message type 50. The class is a
 * single shared instance with no state of its own.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.ContextUtils;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位 (高德定位客户端, 单次定位) 与带位置的事件日志
 */
public class LocationUtils {

	private static final LocationUtils instance = new LocationUtils();

	public interface MyLocationListener {
		/** result: AMapLocation; log: "经度,纬度" */
		void updateLocation(Object result, String log);

		void onFail();
	}

	public static LocationUtils getInstance() {
		return instance;
	}

	/** 定位一次, 结果在主线程回调 */
	public void getLocation(final MyLocationListener listener) {
		AMapLocationClient client = new AMapLocationClient(ContextUtils.getContext());
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// Error code 0 means a valid fix; for example, longitude 116.4 and latitude 39.9
				// give "116.4,39.9", with longitude first.
				if (location.getErrorCode() == 0) {
					listener.updateLocation(location, location.getLongitude() + "," + location.getLatitude());
				} else {
					listener.onFail();
				}
			}
		});
		client.startLocation();
	}

	/** 事件日志 (1000 启动, 1001 退出), 带位置与地址, 定位失败时为 null */
	public void saveLocationLog(final int event) {
		getLocation(new MyLocationListener() {
			@Override
			public void updateLocation(Object result, String log) {
				DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(50,
						buildLogJson(event, log, ((AMapLocation) result).getAddress())));
			}

			@Override
			public void onFail() {
				// A failed fix still sends the event, with null position and address.
				DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(50, buildLogJson(event, null, null)));
			}
		});
	}

	/** 与 ATSMainActivity.buildLogJson 相同的事件 JSON */
	private String buildLogJson(int type, String position, String areaAddress) {
		Context context = ContextUtils.getContext();
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// User stays 0 when no one is logged in. A USERID that is not numeric text makes parseInt
		// throw NumberFormatException, which is not caught here.
		int user = 0;
		if (AppConst.loginUser != null && AppConst.loginUser.getUSERID() != null) {
			user = Integer.parseInt(AppConst.loginUser.getUSERID());
		}
		JSONObject json = new JSONObject();
		try {
			json.put("event", type);
			json.put("user", user);
			// versionName stays null if the package lookup failed.
			json.put("soft_version", versionName);
			// With org.json, putting a null value removes the key, so after a failed fix the
			// position and addrStr keys are absent rather than null.
			json.put("position", position);
			json.put("addrStr", areaAddress);
			json.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
