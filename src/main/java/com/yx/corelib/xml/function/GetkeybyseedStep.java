package com.yx.corelib.xml.function;

/**
 * 步骤 get_key_by_seed
 */
public class GetkeybyseedStep extends StepInfo {
}
