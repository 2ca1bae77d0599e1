/*
 * Holds the IDs of the data stream controls to enable and to disable, as write-only strings.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 update_ds_ctrl_state
 */
public class UpdateDSCtrlStateStep extends StepInfo {

	private String enable_ds_id;
	private String disable_ds_id;

	public void setEnable_ds_id(String enable_ds_id) {
		this.enable_ds_id = enable_ds_id;
	}

	public void setDisable_ds_id(String disable_ds_id) {
		this.disable_ds_id = disable_ds_id;
	}
}
