/*
 * Holds a data stream control's settings. DataStreamWaveCtrl and DataStreamGroupWaveCtrl inherit
 * these settings without adding fields. Only the period can be read back.
 */
package com.yx.corelib.xml.control;

/**
 * 数据流控件
 */
public class DataStreamCtrl extends CustomCtrl {

	private boolean is_read_all;
	/**
	 * This is the only field with a getter, and it is 0 if the attribute was never set.
	 */
	private int period;
	private String dataStreamID;
	private String functionID;
	private String UIDataBufferLabel;

	public void setIs_read_all(boolean is_read_all) {
		this.is_read_all = is_read_all;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getPeriod() {
		return period;
	}

	public void setDataStreamID(String dataStreamID) {
		this.dataStreamID = dataStreamID;
	}

	public void setFunctionID(String functionID) {
		this.functionID = functionID;
	}

	public void setUIDataBufferLabel(String UIDataBufferLabel) {
		this.UIDataBufferLabel = UIDataBufferLabel;
	}
}
