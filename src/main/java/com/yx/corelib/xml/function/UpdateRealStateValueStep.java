/*
 * Holds the caption text, a bold flag and a color for a real-time state value, all write-only.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 update_realtime_state_value
 */
public class UpdateRealStateValueStep extends StepInfo {

	private String caption;
	/**
	 * Stays false when it is never set.
	 */
	private boolean isbold;
	private String color;

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setIsbold(boolean isbold) {
		this.isbold = isbold;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
