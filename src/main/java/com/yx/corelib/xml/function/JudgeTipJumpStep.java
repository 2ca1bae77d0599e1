package com.yx.corelib.xml.function;

/**
 * 步骤 judge_tip_jump
 */
public class JudgeTipJumpStep extends StepInfo {
}
