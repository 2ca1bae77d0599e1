package com.yx.corelib.xml.function;

/**
 * 步骤 empty_realtime_state_value
 */
public class EmptyRealStateValueStep extends StepInfo {
}
