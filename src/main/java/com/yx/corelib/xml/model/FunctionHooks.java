/*
 * Holds the IDs of the functions to run on entering and on quitting, each null when it is not set.
 * ModelStore keeps one instance as its data stream config.
 */
package com.yx.corelib.xml.model;

/**
 * 进入 / 退出时调用的功能 (data_stream_config)
 */
public class FunctionHooks {

	private String enterFunction;
	private String quitFunction;

	public void setEnterFunction(String enterFunction) {
		this.enterFunction = enterFunction;
	}

	public String getEnterFunction() {
		return enterFunction;
	}

	public void setQuitFunction(String quitFunction) {
		this.quitFunction = quitFunction;
	}

	public String getQuitFunction() {
		return quitFunction;
	}
}
