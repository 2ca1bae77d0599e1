/*
 * Every public method takes an Intent the caller has already filled with extras and only sets its
 * target class before starting it, so extras such as main_type, type, clickupgrade or EXPLAIN
 * reach the target unchanged. Most features have no screen of their own and go to
 * TitledScreenActivity, which is told by a title resource id which name to show. Login, vehicle
 * upgrade and QR code have dedicated activities. Instances hold no state, and YxApplication hands
 * out one shared instance.
 */
package com.yx.uilib.app;

import android.content.Context;
import android.content.Intent;

import com.yx.uilib.R;
import com.yx.uilib.login.LoginActivity;
import com.yx.uilib.upgrade.UpgradeVehicleActivity;

/**
 * 打开各功能界面: 设置界面类后启动, 调用者放入的附加数据原样带过去
 */
public class ActivityController {

	private void start(Context context, Intent intent, Class<?> cls) {
		// setClass replaces any component already on the intent, and it changes the caller's own
		// Intent object rather than a copy.
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	/** 只有标题的功能界面 */
	private void startTitled(Context context, Intent intent, int titleId) {
		// Added before start so the title id travels with the caller's extras; any title_id
		// already on the intent is overwritten.
		intent.putExtra(TitledScreenActivity.EXTRA_TITLE_ID, titleId);
		start(context, intent, TitledScreenActivity.class);
	}

	public void startRecentDiaSystemActivity(Context context, Intent intent) {
		startTitled(context, intent, R.string.frame_title_recent);
	}

	public void startDataManager(Context context, Intent intent) {
		startTitled(context, intent, R.string.frame_title_data_manager);
	}

	public void startWebClientActivity(Context context, Intent intent) {
		startTitled(context, intent, R.string.frame_title_web_query);
	}

	public void startUpgradeSoftwareActivity(Context context, Intent intent) {
		startTitled(context, intent, R.string.frame_title_software_upgrade);
	}

	public void startMainSetActivity(Context context, Intent intent) {
		startTitled(context, intent, R.string.frame_title_settings);
	}

	/** 蓝牙设置, main_type 说明从哪里打开 */
	public void startMainSetBluetoothActivity(Context context, Intent intent) {
		startTitled(context, intent, R.string.frame_title_bluetooth);
	}

	public void startUserInformationActivity(Context context, Intent intent) {
		startTitled(context, intent, R.string.frame_title_user_info);
	}

	public void startHelpActivity(Context context, Intent intent) {
		startTitled(context, intent, R.string.frame_title_help);
	}

	public void startCJOnlineActivity(Context context, Intent intent) {
		startTitled(context, intent, R.string.frame_title_cj_online);
	}

	public void startIllegalAreaRescueActivity(Context context, Intent intent) {
		startTitled(context, intent, R.string.frame_title_rescue);
	}

	/** 登录, type: 1 在线交流, 2 一键升级, 3 用户信息 */
	public void startLoginActivity(Context context, Intent intent) {
		// No title extra is added here; LoginActivity receives only what the caller put in.
		start(context, intent, LoginActivity.class);
	}

	/** 车型升级, clickupgrade=fromUpgradeOnline 时立即检查升级 */
	public void startUpgradeVehicleActivity(Context context, Intent intent) {
		start(context, intent, UpgradeVehicleActivity.class);
	}

	/** 二维码, EXPLAIN 为说明文字 */
	public void startTwoDimensionCodeActivity(Context context, Intent intent) {
		start(context, intent, TwoDimensionCodeActivity.class);
	}
}
