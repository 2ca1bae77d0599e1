/*
 * Row of the bindvdi table; VDIDaoImpl.findAll fills serial and LEGALAREA from the serial and
 * legalarea columns.
 */
package com.yx.corelib.jsonbean;

/**
 * 已绑定的 VDI: 序列号和允许使用的区域
 */
public class BindVDIInfo {

	private String serial;
	private String LEGALAREA;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getLEGALAREA() {
		return LEGALAREA;
	}

	public void setLEGALAREA(String LEGALAREA) {
		this.LEGALAREA = LEGALAREA;
	}
}
