/*
 * Decides from the saved exit time whether the offline period has gone past the tip limit or the
 * legal limit.
 */
package com.yx.uilib.utils;

import com.yx.corelib.common.ContextUtils;
import com.yx.corelib.common.SpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 离线使用时间检查: 以上次退出时保存的时间 (SpUtils.KEY_EXIT_TIME) 为准.
 * 超过提示时间给出提示, 超过合法时间禁止使用; 系统时间被调到退出时间之前也算超时.
 */
public class CheckTimeUtil {

	public enum CheckTimeType {
		TIPTYPE, LEGALTYPE
	}

	/** 提示时间 7 天 */
	public static final long TIP_TIME = 7L * 24 * 60 * 60 * 1000;
	/** 合法时间 30 天 */
	public static final long LEGAL_TIME = 30L * 24 * 60 * 60 * 1000;

	public static boolean isBeyondLegalTimeNew(CheckTimeType type) {
		String exitTime = SpUtils.getString(ContextUtils.getContext(), SpUtils.KEY_EXIT_TIME, null);
		// Without a saved exit time, the check counts as within the limit.
		if (exitTime == null) {
			return false;
		}
		long exit;
		try {
			exit = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(exitTime).getTime();
		} catch (ParseException e) {
			// 被改坏的时间戳同样不予放行
			return true;
		}
		long passed = System.currentTimeMillis() - exit;
		if (passed < 0) {
			return true;
		}
		// For example, an exit 10 days ago gives 864,000,000 ms passed, which is over TIP_TIME
		// (604,800,000) but under LEGAL_TIME (2,592,000,000). Exactly equal to a limit does not
		// count as beyond it.
		return passed > (type == CheckTimeType.TIPTYPE ? TIP_TIME : LEGAL_TIME);
	}
}
