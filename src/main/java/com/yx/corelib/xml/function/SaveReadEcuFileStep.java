/*
 * Holds the ID of the control this step targets, as a write-only string.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 save_read_ecu_file
 */
public class SaveReadEcuFileStep extends StepInfo {

	private String target_control_id;

	public void setTarget_control_id(String target_control_id) {
		this.target_control_id = target_control_id;
	}
}
