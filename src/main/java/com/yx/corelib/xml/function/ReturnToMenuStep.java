/*
 * Adds a single write-only menu ID to the common step fields.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 return_to_menu
 */
public class ReturnToMenuStep extends StepInfo {

	private String menu_id;

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}
}
