/*
 * Adds the list of selectable items to the base control fields.
 */
package com.yx.corelib.xml.control;

import com.yx.corelib.xml.model.ComboBoxItem;
import java.util.List;

/**
 * 下拉框
 */
public class ComboBoxCtrl extends CustomCtrl {

	/**
	 * Null until setItemList is called, and the getter returns it as is.
	 */
	private List<ComboBoxItem> itemList;

	public void setItemList(List<ComboBoxItem> itemList) {
		this.itemList = itemList;
	}

	public List<ComboBoxItem> getItemList() {
		return itemList;
	}
}
