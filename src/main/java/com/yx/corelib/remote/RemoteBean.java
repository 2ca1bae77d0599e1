/*
 * Immutable pair parsed from one received line; arg0 is 0 when the line carries only a command.
 */
package com.yx.corelib.remote;

/**
 * 远程诊断收到的一条消息: 命令与参数
 */
public class RemoteBean {

	private int command;
	private int arg0;

	public RemoteBean(int command, int arg0) {
		this.command = command;
		this.arg0 = arg0;
	}

	public int getCommand() {
		return command;
	}

	public int getArg0() {
		return arg0;
	}
}
