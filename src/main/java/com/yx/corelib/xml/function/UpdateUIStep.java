/*
 * Adds a single write-only update type code to the common step fields.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 update_ui
 */
public class UpdateUIStep extends StepInfo {

	private int updateType;

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
}
