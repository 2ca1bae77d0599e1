/*
 * Trims config IDs; " 12 " becomes "12", while null or an all-blank value becomes null.
 */
package com.yx.corelib.common;

/**
 * 配置文件中 ID 的规范化
 */
public class IdUtils {

	/** 去掉空白; 缺省或空白为 null */
	public static String normalizeId(String id) {
		if (id == null || id.trim().isEmpty()) {
			return null;
		}
		return id.trim();
	}
}
