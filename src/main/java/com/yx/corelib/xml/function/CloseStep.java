package com.yx.corelib.xml.function;

/**
 * 步骤 close
 */
public class CloseStep extends StepInfo {
}
