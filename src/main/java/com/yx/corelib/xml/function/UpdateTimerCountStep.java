/*
 * Holds a timer count and a current timer, both kept as strings and write-only.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 update_timer_state
 */
public class UpdateTimerCountStep extends StepInfo {

	private String timerCount;
	private String currTimer;

	public void setTimerCount(String timerCount) {
		this.timerCount = timerCount;
	}

	public void setCurrTimer(String currTimer) {
		this.currTimer = currTimer;
	}
}
