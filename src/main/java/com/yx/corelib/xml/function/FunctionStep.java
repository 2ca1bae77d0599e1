/*
 * Lets callers read a step's type code and label without knowing the step's concrete class.
 */
package com.yx.corelib.xml.function;

/**
 * 功能中的一个步骤
 */
public interface FunctionStep {

	int getStepType();

	String getStepLabel();
}
