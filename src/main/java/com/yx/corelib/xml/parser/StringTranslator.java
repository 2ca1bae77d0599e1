/*
 * Reads the string table once into a map keyed by KEY, then looks each key up in that map, falling
 * back to the key itself.
 */
package com.yx.corelib.xml.parser;

import com.yx.corelib.common.FileUtils;
import com.yx.corelib.xml.model.StrTable;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串表 (StrTable.txt) 的读取与翻译
 */
public class StringTranslator {

	/** 每行 KEY=text (UTF-8); 文件不存在时为空表 */
	public static Map<String, StrTable> loadStrTables(String path) {
		Map<String, StrTable> map = new HashMap<>();
		String text = FileUtils.readFile(path);
		if (text == null) {
			return map;
		}
		for (String line : text.split("\r?\n")) {
			int pos = line.indexOf('=');
			// pos > 0 skips lines with no '=' and lines starting with '=', so no empty key is
			// stored; a later line with the same key replaces the earlier one.
			if (pos > 0) {
				// Only the key is trimmed: "OK = Yes" gives key "OK" and text " Yes", keeping the
				// leading space.
				String key = line.substring(0, pos).trim();
				map.put(key, new StrTable(key, line.substring(pos + 1)));
			}
		}
		return map;
	}

	/** null 为 "", 表中有的键为其文本, 否则为键本身 */
	public static String translate(Map<String, StrTable> map, String key) {
		if (key == null) {
			return "";
		}
		StrTable table = map.get(key);
		return table != null ? table.getText() : key;
	}
}
