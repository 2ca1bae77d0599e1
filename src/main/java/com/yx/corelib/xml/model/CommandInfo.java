/*
 * Holds one protocol command's attributes as strings. It exposes the command text and a normalized
 * key for storing the command in the command table.
 */
package com.yx.corelib.xml.model;

import com.yx.corelib.common.IdUtils;

/**
 * 协议命令 (commands 中的 command)
 */
public class CommandInfo {

	private String index;
	private String id;
	private String bufferOffset;
	private String reserved;
	private String length;
	private String command;

	public void setIndex(String index) {
		this.index = index;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBufferOffset(String bufferOffset) {
		this.bufferOffset = bufferOffset;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	/** 规范化后的 ID, 作为命令表的键 */
	public String getKey() {
		// Uses the same IdUtils.normalizeId call that ModelStore.resolveCommand applies, so a
		// command stored under this key is found by a lookup there.
		return IdUtils.normalizeId(id);
	}
}
