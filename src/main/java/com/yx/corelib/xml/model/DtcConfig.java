/*
 * Pairs a config ID and a template number with command strings kept in the order they are added.
 */
package com.yx.corelib.xml.model;

import java.util.ArrayList;
import java.util.List;

/**
 * DTC / 冻结帧 / 特殊功能配置: 模板号与按顺序执行的命令
 */
public class DtcConfig {

	private String id;
	private String templateNumber;
	/**
	 * Starts empty and is never replaced. addCommand appends to it and getCommands returns the
	 * live list, so changes made through the getter are kept.
	 */
	private List<String> commands = new ArrayList<>();

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setTemplateNumber(String templateNumber) {
		this.templateNumber = templateNumber;
	}

	public void addCommand(String command) {
		commands.add(command);
	}

	public List<String> getCommands() {
		return commands;
	}
}
