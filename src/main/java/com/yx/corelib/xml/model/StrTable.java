/*
 * One string-table entry, fixed at construction; StringTranslator creates one per parsed KEY=text
 * line.
 */
package com.yx.corelib.xml.model;

/**
 * 字符串表的一项 (KEY=text)
 */
public class StrTable {

	private String key;
	private String text;

	public StrTable(String key, String text) {
		this.key = key;
		this.text = text;
	}

	public String getKey() {
		return key;
	}

	public String getText() {
		return text;
	}
}
