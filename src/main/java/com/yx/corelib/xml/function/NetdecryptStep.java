/*
 * Holds a netdecrypt step's network type, failure text, input and output types and ECU model, all
 * as write-only strings.
 */
package com.yx.corelib.xml.function;

/**
 * 步骤 netdecrypt
 */
public class NetdecryptStep extends StepInfo {

	private String netType;
	private String netFailStr;
	private String input_type;
	private String output_type;
	private String ecu_model;

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public void setNetFailStr(String netFailStr) {
		this.netFailStr = netFailStr;
	}

	public void setInput_type(String input_type) {
		this.input_type = input_type;
	}

	public void setOutput_type(String output_type) {
		this.output_type = output_type;
	}

	public void setEcu_model(String ecu_model) {
		this.ecu_model = ecu_model;
	}
}
