/*
 * Adds a single write-only file path to the common step fields.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 return_menu_ID
 */
public class ReturnMenuIDStep extends StepInfo {

	private String strFilepath;

	public void setStrFilepath(String strFilepath) {
		this.strFilepath = strFilepath;
	}
}
