/*
 * Holds one function's parameter names and its steps keyed by number. getNextStep walks the steps
 * in ascending key order, with currentStep as the cursor kept between calls. Calling
 * setCurrentStep(-1) restarts the walk, and formatParam replaces the parameter list.
 */
package com.yx.corelib.xml.function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个功能 (function): 按序号保存的步骤 (序号可以不连续) 与参数
 */
public class FunctionUnit {

	private String strId;
	private List<String> params = new ArrayList<>();
	private Map<Integer, StepInfo> mapSteps = new HashMap<>();
	/** 当前步骤的序号, -1 表示还没有开始 */
	private int currentStep = -1;

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrId() {
		return strId;
	}

	public List<String> getParams() {
		return params;
	}

	public void setMapSteps(Map<Integer, StepInfo> mapSteps) {
		this.mapSteps = mapSteps;
	}

	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}

	/** 当前序号之后第一个存在的步骤, 没有时为 null */
	public FunctionStep getNextStep() {
		// Scans every key for the smallest one above the cursor. For example, keys {1, 5, 9} with
		// the cursor at 1 give 5, and the cursor then moves to 5.
		int next = Integer.MAX_VALUE;
		for (int key : mapSteps.keySet()) {
			if (key > currentStep && key < next) {
				next = key;
			}
		}
		// No key lies above the cursor, so the cursor is left unchanged and further calls keep
		// returning null.
		if (next == Integer.MAX_VALUE) {
			return null;
		}
		currentStep = next;
		return mapSteps.get(next);
	}

	/** param 属性是逗号分隔的参数名列表 */
	public void formatParam(String param) {
		// A fresh list is made first, so a null input leaves params empty instead of keeping the
		// old names.
		params = new ArrayList<>();
		if (param == null) {
			return;
		}
		// Each piece is trimmed, so "a, b" yields the names a and b.
		for (String p : param.split(",")) {
			params.add(p.trim());
		}
	}
}
