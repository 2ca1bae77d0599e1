/*
 * A step whose only data is the ID of another function, which can be read back through
 * getFunctionID.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 call_function
 */
public class CallFunction extends StepInfo {

	private String functionID;

	public void setFunctionID(String functionID) {
		this.functionID = functionID;
	}

	public String getFunctionID() {
		return functionID;
	}
}
