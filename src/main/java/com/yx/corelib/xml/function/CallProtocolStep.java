/*
 * Holds a call_protocol step's protocol function name, affix type and parameter list. Only the
 * parameters can be read back.
 */
package com.yx.corelib.xml.function;

import com.yx.corelib.xml.model.ParamInfo;
import java.util.List;

/**
 * 步骤 call_protocol: 调用 ECU 协议
 */
public class CallProtocolStep extends StepInfo {

	private String affixType;
	private String function;
	private List<ParamInfo> paramInfo;

	public void setAffixType(String affixType) {
		this.affixType = affixType;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	/**
	 * Stores the caller's list reference as is, without copying it.
	 */
	public void setParamInfo(List<ParamInfo> paramInfo) {
		this.paramInfo = paramInfo;
	}

	public List<ParamInfo> getParamInfo() {
		return paramInfo;
	}
}
