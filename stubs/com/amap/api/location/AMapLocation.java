/*
 * Stand-in for AMap's location SDK (com.amap.api.location, not on Maven Central): see
 * AMapLocationClient. Only the members the app calls.
 */
package com.amap.api.location;

import android.location.Location;

/** A location fix, or an error (errorCode != 0) when none could be had. */
public class AMapLocation extends Location {

	/** AMap's error codes: 12 no location permission, 13 no location available. */
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
	public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

	private int errorCode;
	private String address;

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocation(String provider, int errorCode) {
		super(provider);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}
}
