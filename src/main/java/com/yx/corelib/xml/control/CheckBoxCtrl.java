/*
 * Holds a check box's attributes, and RadioCtrl inherits them unchanged. Of these attributes, only
 * the selected flag can be read back.
 */
package com.yx.corelib.xml.control;

/**
 * 复选框
 */
public class CheckBoxCtrl extends CustomCtrl {

	private int align;
	private String caption;
	/**
	 * Defaults to false when the attribute is never set, so an unselected box needs no setter
	 * call.
	 */
	private boolean selected;
	private String functionID;
	private String group;

	public void setAlign(int align) {
		this.align = align;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setFunctionID(String functionID) {
		this.functionID = functionID;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
