/*
 * Holds a button control's caption, font, image and note, all write-only. The function ID is the
 * only button setting that other code can read back.
 */
package com.yx.corelib.xml.control;

/**
 * 按钮
 */
public class ButtonCtrl extends CustomCtrl {

	private String caption;
	/**
	 * This is the only field with a getter, so it is the one button value that callers can act on.
	 */
	private String functionID;
	private String font;
	private String image;
	private String note;

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setFunctionID(String functionID) {
		this.functionID = functionID;
	}

	public String getFunctionID() {
		return functionID;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
