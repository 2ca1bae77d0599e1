/*
 * Mutable holder for one step parameter: a label, a numeric type with its type name, a constant
 * value and a current value, each set separately by whoever fills it. Only type, constant value
 * and value can be read back.
 */
package com.yx.corelib.xml.model;

/**
 * 步骤参数 (param)
 */
public class ParamInfo {

	private String label;
	private int type;
	private String typeName;
	private String constantValue;
	private String value;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setConstantValue(String constantValue) {
		this.constantValue = constantValue;
	}

	public String getConstantValue() {
		return constantValue;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
