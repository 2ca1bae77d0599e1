package com.yx.corelib.xml.function;

/**
 * 步骤 return_active_system_ID
 */
public class ReturnActiveSystemIDStep extends StepInfo {
}
