/*
 * An ECU information group with its own ID and caption, plus two maps keyed by the same integer
 * IDs.
 */
package com.yx.corelib.xml.model;

import java.util.Map;

/**
 * ECU 信息分组, captions 与 params 都以整数 ID 为键
 */
public class EcuInfoGroup {

	private String id;
	private String caption;
	/**
	 * Captions and params are separate maps, so an ID can be present in one and missing from the
	 * other; a lookup in either map can return null.
	 */
	private Map<Integer, String> captions;
	private Map<Integer, DataStreamParam> params;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setCaptions(Map<Integer, String> captions) {
		this.captions = captions;
	}

	public Map<Integer, String> getCaptions() {
		return captions;
	}

	public void setParams(Map<Integer, DataStreamParam> params) {
		this.params = params;
	}

	public Map<Integer, DataStreamParam> getParams() {
		return params;
	}
}
