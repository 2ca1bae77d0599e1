/*
 * Holds, as raw strings, the control IDs to enable and to disable, plus the isUreaPumpStop flag.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 SET_CONTROL_STATE
 */
public class SetControlStateStep extends StepInfo {

	/**
	 * Kept as one unsplit string, and no separator parsing happens in this class.
	 */
	private String enableCtrlIds;
	private String disableCtrlIds;
	private String isUreaPumpStop;

	public void setEnableCtrlIds(String enableCtrlIds) {
		this.enableCtrlIds = enableCtrlIds;
	}

	public void setDisableCtrlIds(String disableCtrlIds) {
		this.disableCtrlIds = disableCtrlIds;
	}

	public void setIsUreaPumpStop(String isUreaPumpStop) {
		this.isUreaPumpStop = isUreaPumpStop;
	}
}
