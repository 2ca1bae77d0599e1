/*
 * One fault code's ID, caption, linked file, repair-guide function and description. The linked
 * file and the repair-guide function are write-only.
 */
package com.yx.corelib.xml.model;

/**
 * 故障码
 */
public class DTC {

	/**
	 * Returned as stored; unlike CommandInfo, no ID normalization is applied here.
	 */
	private String id;
	private String caption;
	private String linkFile;
	private String repairGuideFunction;
	private String description;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setLinkFile(String linkFile) {
		this.linkFile = linkFile;
	}

	public void setRepairGuideFunction(String repairGuideFunction) {
		this.repairGuideFunction = repairGuideFunction;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
