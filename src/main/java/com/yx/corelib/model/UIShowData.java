/*
 * Payload that AnalyseService hands to the UI; for a progress message only progress is set and
 * label stays null.
 */
package com.yx.corelib.model;

/**
 * 交给界面显示的数据: 标签 (提示文字或数据类别, 如 "DeviceInfo") 与进度
 */
public class UIShowData {

	private String label;
	private int progress;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
