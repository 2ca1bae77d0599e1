/*
 * Holds one fault code library attribute, the repair guide path, set through its setter.
 */
package com.yx.corelib.model;

/**
 * 故障码库的属性
 */
public class DtcLib {

	private String repairguidepath;

	public void setRepairguidepath(String repairguidepath) {
		this.repairguidepath = repairguidepath;
	}
}
