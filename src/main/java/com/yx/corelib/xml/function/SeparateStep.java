package com.yx.corelib.xml.function;

/**
 * 步骤 separate
 */
public class SeparateStep extends StepInfo {
}
