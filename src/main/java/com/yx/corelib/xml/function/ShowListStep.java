/*
 * Holds the rows of a show_list step, read back through getRowList; each row nests columns and
 * each column nests controls.
 */
package com.yx.corelib.xml.function;

import com.yx.corelib.xml.control.RowInfo;
import java.util.List;

/**
 * 步骤 show_list: 行 / 列 / 控件
 */
public class ShowListStep extends StepInfo {

	private List<RowInfo> rowList;

	public void setRowList(List<RowInfo> rowList) {
		this.rowList = rowList;
	}

	public List<RowInfo> getRowList() {
		return rowList;
	}
}
