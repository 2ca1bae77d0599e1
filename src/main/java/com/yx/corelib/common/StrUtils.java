/*
 * Matches a whole list item: "b" is found in "a, b ,c", but "ab" is not found in "abc"; only the
 * list items are trimmed, not the token.
 */
package com.yx.corelib.common;

/**
 * 字符串工具
 */
public class StrUtils {

	/** tokens 是逗号分隔的列表 ("a,b,c"), token 与其中一项 (去掉空白后) 相同时为 true */
	public static boolean containsToken(String token, String tokens) {
		for (String t : tokens.split(",")) {
			if (t.trim().equals(token)) {
				return true;
			}
		}
		return false;
	}
}
