package com.yx.corelib.xml.function;

/**
 * 步骤 parse_decrypt_file
 */
public class ParseDecryptFileStep extends StepInfo {
}
