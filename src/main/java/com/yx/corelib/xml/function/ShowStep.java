/*
 * Holds a show type code and a parameter list, both write-only.
 */
package com.yx.corelib.xml.function;

import com.yx.corelib.xml.model.ParamInfo;
import java.util.List;

/**
 * 步骤 show
 */
public class ShowStep extends StepInfo {

	/**
	 * Stays 0 when it is never set.
	 */
	private int showType;
	private List<ParamInfo> paramList;

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setParamList(List<ParamInfo> paramList) {
		this.paramList = paramList;
	}
}
