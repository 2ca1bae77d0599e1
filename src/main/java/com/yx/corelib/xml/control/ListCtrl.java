/*
 * Keeps only the column header texts of a list control, and callers read them through getHead.
 */
package com.yx.corelib.xml.control;

import java.util.List;

/**
 * 列表, 只有表头
 */
public class ListCtrl extends CustomCtrl {

	private List<String> head;

	public void setHead(List<String> head) {
		this.head = head;
	}

	public List<String> getHead() {
		return head;
	}
}
