package com.yx.corelib.xml.function;

/**
 * 步骤 load_config
 */
public class LoadConfigStep extends StepInfo {
}
