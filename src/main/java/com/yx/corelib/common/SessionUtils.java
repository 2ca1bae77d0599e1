/*
 * Ends a diagnosis session by clearing the parsed configuration held in ModelStore.
 */
package com.yx.corelib.common;

import com.yx.corelib.xml.model.ModelStore;

/**
 * 诊断会话
 */
public class SessionUtils {

	/** 释放已解析的诊断配置 */
	public static void release() {
		ModelStore.clear();
	}
}
