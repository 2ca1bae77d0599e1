/*
 * Stand-in for AMap's location SDK (com.amap.api.location, not on Maven Central). Instead of
 * AMap's positioning service it reports Android's last known location (LocationManager, the
 * newest of all providers) as an AMapLocation, with the address from Android's Geocoder when it
 * has one, or an error location when there is no last known location. One fix per
 * startLocation(), worked out off the main thread and delivered on it like AMap's.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

	private final Context context;
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/** 在后台线程定位 (Geocoder 会等网络), 结果在主线程交给监听器 */
	public void startLocation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final AMapLocation location = locate();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onLocationChanged(location);
					}
				});
			}
		}, "amap-location").start();
	}

	private AMapLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			for (String provider : lm.getAllProviders()) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null && (last == null || loc.getTime() > last.getTime())) {
					last = loc;
				}
			}
		} catch (SecurityException e) {
			return new AMapLocation("amap", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
		}
		if (last == null) {
			return new AMapLocation("amap", AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
		}
		AMapLocation result = new AMapLocation(last);
		try {
			List<Address> list = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				result.setAddress(list.get(0).getAddressLine(0));
			}
		} catch (IOException e) {
			// no geocoder service: the fix has no address
		}
		return result;
	}
}
