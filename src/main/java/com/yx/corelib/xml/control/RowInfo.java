/*
 * One row of a show_list step, holding its height, its alignment and the columns that in turn hold
 * controls. This gives the nesting step, row, column, control.
 */
package com.yx.corelib.xml.control;

import java.util.List;

/**
 * show_list 的一行
 */
public class RowInfo {

	private int height;
	private int align;
	private List<ColumnInfo> columnInfoList;

	public void setHeight(int height) {
		this.height = height;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	/**
	 * Stored by reference and null until it is set, so code walking the rows must check for null
	 * before iterating.
	 */
	public void setColumnInfoList(List<ColumnInfo> columnInfoList) {
		this.columnInfoList = columnInfoList;
	}

	public List<ColumnInfo> getColumnInfoList() {
		return columnInfoList;
	}
}
