package com.yx.corelib.xml.function;

/**
 * 步骤 get_key_by_seed_ex
 */
public class GetkeybyseedStepEx extends StepInfo {
}
