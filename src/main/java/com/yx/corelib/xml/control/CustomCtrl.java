/*
 * Base fields shared by every control: an ID, a size, an enabled flag and the numeric type code
 * listed above.
 */
package com.yx.corelib.xml.control;

/**
 * show_list 中控件的基类. ctrlType: label 0, text 1, button 2, combo_box 3, data_stream_ctrl 4,
 * image 5, radio_button 6, check_box 7, 波形 8, 分组波形 9
 */
public class CustomCtrl {

	private String ID;
	private int width;
	private int height;
	/**
	 * Defaults to false, so a control stays disabled unless setEnable(true) is called.
	 */
	private boolean enable;
	/**
	 * Stays 0 until it is set, and 0 is the label code, so a control whose type was never set
	 * reads as a label.
	 */
	private int ctrlType;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getID() {
		return ID;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setCtrlType(int ctrlType) {
		this.ctrlType = ctrlType;
	}

	public int getCtrlType() {
		return ctrlType;
	}
}
