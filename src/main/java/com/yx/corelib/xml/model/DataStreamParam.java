/*
 * Describes how one value is read: which command is sent, where its valid bytes start and how many
 * there are, and how the result is calculated and formatted. All values are strings, and only the
 * command ID can be read back.
 */
package com.yx.corelib.xml.model;

/**
 * 数据流 / ECU 信息的读取参数
 */
public class DataStreamParam {

	/**
	 * Can be passed to ModelStore.resolveCommand to get the command text, and an ID with no entry
	 * comes back unchanged.
	 */
	private String commandId;
	private String validByteOffset;
	private String validByteNumber;
	private String calculateType;
	private String formula;
	private String format;

	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	public String getCommandId() {
		return commandId;
	}

	public void setValidByteOffset(String validByteOffset) {
		this.validByteOffset = validByteOffset;
	}

	public void setValidByteNumber(String validByteNumber) {
		this.validByteNumber = validByteNumber;
	}

	public void setCalculateType(String calculateType) {
		this.calculateType = calculateType;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
