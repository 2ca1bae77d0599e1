/*
 * Describes one switch by id: case values mapped to display text, plus a default value. The case
 * map is stored as the caller's own reference, so later edits to it show through getCases.
 */
package com.yx.corelib.xml.model;

import java.util.Map;

/**
 * switch: value -> 文本, 以及缺省文本
 */
public class SwitchInfo {

	private String id;
	private String defaultValue;
	private Map<String, String> cases;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setCases(Map<String, String> cases) {
		this.cases = cases;
	}

	public Map<String, String> getCases() {
		return cases;
	}
}
