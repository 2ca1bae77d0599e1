/*
 * Carries an authorize step's attributes and parameter list, all of them write-only here.
 */
package com.yx.corelib.xml.function;

import com.yx.corelib.xml.model.ParamInfo;
import java.util.List;

/**
 * 步骤 authorize
 */
public class AuthorizeStep extends StepInfo {

	private String showEsk;
	private String strUIDataBufferLabel;
	/**
	 * Kept as the reference the setter was given, and null until then.
	 */
	private List<ParamInfo> paramList;

	public void setShowEsk(String showEsk) {
		this.showEsk = showEsk;
	}

	public void setStrUIDataBufferLabel(String strUIDataBufferLabel) {
		this.strUIDataBufferLabel = strUIDataBufferLabel;
	}

	public void setParamList(List<ParamInfo> paramList) {
		this.paramList = paramList;
	}
}
