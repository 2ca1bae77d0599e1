/*
 * Turns XML attribute text into ints, booleans, Gravity flags and type numbers; each type number
 * is the index of its name in a fixed table.
 */
package com.yx.corelib.common;

import android.view.Gravity;

/**
 * 配置文件属性值的解析
 */
public class ValueParser {

	/** param 的 type 属性, 下标即类型号 (command 6, constant 7) */
	private static final String[] PARAM_TYPES = {"byte", "int", "string", "hex", "buffer", "label", "command", "constant"};
	/** dlg 的 type 属性 */
	private static final String[] DLG_TYPES = {"ok", "yes_no", "ok_cancel", "wait", "progress"};
	/** show 的 type 属性 */
	private static final String[] SHOW_TYPES = {"text", "list", "dtc", "data_stream", "ecu_info", "freeze_frame"};
	/** update_ui 的 type 属性 */
	private static final String[] UPDATE_TYPES = {"value", "enable", "caption", "list"};

	/** 去掉空白后的整数, 缺省或空白为 0 */
	public static int toInt(String value) {
		if (value == null || value.trim().isEmpty()) {
			return 0;
		}
		return Integer.parseInt(value.trim());
	}

	/** 不分大小写的 "true" */
	public static boolean toBoolean(String value) {
		return "true".equalsIgnoreCase(value);
	}

	/** 缺省为可用 */
	public static boolean parseEnable(String value) {
		return value == null || toBoolean(value);
	}

	/**
	 * Trimmed and case-insensitive, so " Center " gives Gravity.CENTER; null or an unknown word
	 * gives Gravity.NO_GRAVITY.
	 */
	public static int parseAlign(String value) {
		if (value == null) {
			return Gravity.NO_GRAVITY;
		}
		switch (value.trim().toLowerCase()) {
			case "left": return Gravity.LEFT;
			case "center": return Gravity.CENTER;
			case "right": return Gravity.RIGHT;
			case "top": return Gravity.TOP;
			case "bottom": return Gravity.BOTTOM;
			default: return Gravity.NO_GRAVITY;
		}
	}

	/** 刷新周期, 单位毫秒 */
	public static int parsePeriod(String value) {
		return toInt(value);
	}

	public static int parseParamType(String value) {
		return indexOf(PARAM_TYPES, value);
	}

	public static int parseDlgType(String value) {
		return indexOf(DLG_TYPES, value);
	}

	public static int parseShowType(String value) {
		return indexOf(SHOW_TYPES, value);
	}

	public static int parseUpdateType(String value) {
		return indexOf(UPDATE_TYPES, value);
	}

	/** 名称在表中的下标 (不分大小写), 缺省或未知为 0 */
	private static int indexOf(String[] names, String value) {
		for (int i = 0; value != null && i < names.length; i++) {
			if (names[i].equalsIgnoreCase(value.trim())) {
				return i;
			}
		}
		return 0;
	}
}
