/*
 * Names, by ID, the controls a download_yqjf_file step works with, plus a destination path, all as
 * write-only strings. QueryYQJFFileInfoStep inherits these same fields.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 download_yqjf_file
 */
public class DownLoadYQJFFileStep extends StepInfo {

	private String engine_info_id;
	private String engine_text_id;
	private String file_info_id;
	private String file_path_id;
	/**
	 * Each ID field holds a control ID as plain text, and nothing here checks that the control
	 * exists.
	 */
	private String down_btn_id;
	private String des_path;

	public void setEngine_info_id(String engine_info_id) {
		this.engine_info_id = engine_info_id;
	}

	public void setEngine_text_id(String engine_text_id) {
		this.engine_text_id = engine_text_id;
	}

	public void setFile_info_id(String file_info_id) {
		this.file_info_id = file_info_id;
	}

	public void setFile_path_id(String file_path_id) {
		this.file_path_id = file_path_id;
	}

	public void setDown_btn_id(String down_btn_id) {
		this.down_btn_id = down_btn_id;
	}

	public void setDes_path(String des_path) {
		this.des_path = des_path;
	}
}
