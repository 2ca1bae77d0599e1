/*
 * Holds the control IDs and the value to put into them, both kept as unparsed strings.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 set_control_value
 */
public class SetControlValueStep extends StepInfo {

	/**
	 * All IDs stay in one string, and nothing here splits them.
	 */
	private String strControlIds;
	private String strControlValue;

	public void setStrControlIds(String strControlIds) {
		this.strControlIds = strControlIds;
	}

	public void setStrControlValue(String strControlValue) {
		this.strControlValue = strControlValue;
	}
}
