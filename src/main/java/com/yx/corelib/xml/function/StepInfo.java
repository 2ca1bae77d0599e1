/*
 * Common base for every step class. It implements FunctionStep so callers can read the type and
 * label in one way, and each subclass adds only its own attributes.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤的公共属性. stepType: dlg 0, call_protocol 1, close 2, judge_tip_jump 3, show 4, return 5,
 * call_function 6, show_list 7, update_ui 8, ... (见 XmlConfigParser.parseFunctionUnit)
 */
public class StepInfo implements FunctionStep {

	private String stepLabel;
	/**
	 * Stays 0 unless it is set, which the table above reads as dlg.
	 */
	private int stepType;
	/**
	 * Back-reference to the owning function; it is set from outside and never read in this class.
	 */
	private FunctionUnit functionUnit;
	private String useLabel;

	public void setStepLabel(String stepLabel) {
		this.stepLabel = stepLabel;
	}

	@Override
	public String getStepLabel() {
		return stepLabel;
	}

	public void setStepType(int stepType) {
		this.stepType = stepType;
	}

	@Override
	public int getStepType() {
		return stepType;
	}

	public void setFunctionUnit(FunctionUnit functionUnit) {
		this.functionUnit = functionUnit;
	}

	public void setUseLabel(String useLabel) {
		this.useLabel = useLabel;
	}
}
