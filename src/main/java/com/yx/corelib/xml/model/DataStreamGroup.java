/*
 * A data stream group that can hold streams keyed by integer, subgroups keyed by string and an
 * ordered list of child groups, so groups form a tree. ModelStore uses this same class for its
 * data stream, freeze frame and scan battery group tables. Every collection is set from outside
 * and stored by reference.
 */
package com.yx.corelib.xml.model;

import com.yx.corelib.model.DataStreamInfo;
import java.util.List;
import java.util.Map;

/**
 * 数据流分组
 */
public class DataStreamGroup {

	private Map<Integer, DataStreamInfo> dataStreamMap;
	/**
	 * Looks up subgroups by string, while dsGroups holds groups as a list; nothing in this class
	 * keeps the two in step.
	 */
	private Map<String, DataStreamGroup> subGroupMap;
	private String id;
	/**
	 * Kept as a string and not parsed into a boolean.
	 */
	private String visible;
	private String caption;
	private String note;
	private String label;
	private String type;
	private List<DataStreamGroup> dsGroups;

	public void setDataStreamMap(Map<Integer, DataStreamInfo> dataStreamMap) {
		this.dataStreamMap = dataStreamMap;
	}

	public Map<Integer, DataStreamInfo> getDataStreamMap() {
		return dataStreamMap;
	}

	public void setSubGroupMap(Map<String, DataStreamGroup> subGroupMap) {
		this.subGroupMap = subGroupMap;
	}

	public Map<String, DataStreamGroup> getSubGroupMap() {
		return subGroupMap;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setDsGroups(List<DataStreamGroup> dsGroups) {
		this.dsGroups = dsGroups;
	}

	public List<DataStreamGroup> getDsGroups() {
		return dsGroups;
	}
}
