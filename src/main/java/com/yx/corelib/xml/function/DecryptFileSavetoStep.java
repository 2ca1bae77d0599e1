/*
 * Adds a single write-only extension name to the common step fields.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 decrypt_file_saveto
 */
public class DecryptFileSavetoStep extends StepInfo {

	private String ext_name;

	public void setExt_name(String ext_name) {
		this.ext_name = ext_name;
	}
}
