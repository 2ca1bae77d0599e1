/*
 * Holds a label's caption, value, alignment, font and scrollbar settings. Only the caption can be
 * read back.
 */
package com.yx.corelib.xml.control;

/**
 * 标签
 */
public class LabelCtrl extends CustomCtrl {

	private String caption;
	private String value;
	/**
	 * Defaults to 0 when it is not set.
	 */
	private int align;
	private String font;
	/**
	 * Both scrollbar settings are kept as raw strings and are not parsed into flags here.
	 */
	private String hscrollbar;
	private String vscrollbar;

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setHscrollbar(String hscrollbar) {
		this.hscrollbar = hscrollbar;
	}

	public void setVscrollbar(String vscrollbar) {
		this.vscrollbar = vscrollbar;
	}
}
