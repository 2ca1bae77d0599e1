/*
 * Holds a font's ID, size and bold, underline and italic flags. Underline and italic are
 * write-only.
 */
package com.yx.corelib.xml.model;

/**
 * 字体
 */
public class FontInfo {

	private String id;
	/**
	 * Stays 0 when the size is never set.
	 */
	private int size;
	private boolean bold;
	private boolean underline;
	private boolean italic;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isBold() {
		return bold;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}
}
