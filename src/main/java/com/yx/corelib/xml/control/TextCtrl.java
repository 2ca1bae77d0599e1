/*
 * Holds an input box's default value, input type and maximum length.
 */
package com.yx.corelib.xml.control;

/**
 * 输入框
 */
public class TextCtrl extends CustomCtrl {

	private String defaultValue;
	private String inputType;
	/**
	 * This is the only readable setting, and it stays 0 when the attribute is absent, so 0 and
	 * "unset" look the same.
	 */
	private int maxLength;

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getMaxLength() {
		return maxLength;
	}
}
