package com.yx.corelib.xml.function;

/**
 * 步骤 save_config
 */
public class SaveConfigStep extends StepInfo {
}
