/*
 * Adds a write-only image path to the base control fields.
 */
package com.yx.corelib.xml.control;

/**
 * 图片
 */
public class ImageCtrl extends CustomCtrl {

	private String path;

	public void setPath(String path) {
		this.path = path;
	}
}
