package com.yx.corelib.xml.function;

/**
 * 步骤 return
 */
public class ReturnStep extends StepInfo {
}
