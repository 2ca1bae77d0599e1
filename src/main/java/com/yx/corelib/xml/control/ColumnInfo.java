/*
 * Describes one column of a row: its size, its alignment and the controls placed in it. Callers
 * reach the controls through getCustomCtrl.
 */
package com.yx.corelib.xml.control;

import java.util.List;

/**
 * 行中的一列
 */
public class ColumnInfo {

	private int width;
	private int height;
	private int align;
	private List<CustomCtrl> customCtrl;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	/**
	 * The list reference is stored as given, so later changes the caller makes to it show through
	 * the getter.
	 */
	public void setCustomCtrl(List<CustomCtrl> customCtrl) {
		this.customCtrl = customCtrl;
	}

	public List<CustomCtrl> getCustomCtrl() {
		return customCtrl;
	}
}
