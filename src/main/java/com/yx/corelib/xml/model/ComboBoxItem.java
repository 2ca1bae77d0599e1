/*
 * One entry of a combo box, with its value, displayed caption and selected flag. Only the caption
 * can be read back.
 */
package com.yx.corelib.xml.model;

/**
 * 下拉框的一项
 */
public class ComboBoxItem {

	private String value;
	private String caption;
	private boolean selected;

	public void setValue(String value) {
		this.value = value;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
