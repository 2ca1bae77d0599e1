package com.yx.corelib.xml.function;

/**
 * 步骤 update_timer_state
 */
public class UpdateTimerCountStep extends StepInfo {

	private String timerconut;
	private String currtimer;

	public void setTimerconut(String timerconut) {
		this.timerconut = timerconut;
	}

	public void setCurrtimer(String currtimer) {
		this.currtimer = currtimer;
	}
}
