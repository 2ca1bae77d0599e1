/*
 * Shows the stored resource records in a list. When opened with the online-upgrade extra, it
 * starts and binds the upgrade service, asks it to check, and receives the result as a message on
 * a main-thread handler. A broadcast receiver refreshes the list after an install and shows the
 * install dialog for new downloads, but only while this activity is the current one. The receiver
 * and the binding made in onCreate are released in onDestroy.
 */
package com.yx.uilib.upgrade;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.core.AppActivityManager;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.upgrade.engine.UnzipDiagnosisResUtils;

/**
 * 车型升级: 列出资源记录 (产品, 当前版本 → 新版本). 带 clickupgrade = fromUpgradeOnline 打开时
 * 立即让升级服务检查并下载新包, 结束后刷新列表. 主页在本界面在前时不提示安装, 由本界面提示.
 */
public class UpgradeVehicleActivity extends BaseActivity {

	private TextView statusText;
	private ArrayAdapter<String> adapter;
	/**
	 * True only when bindService succeeded, so onDestroy unbinds only a binding that exists;
	 * unbinding a connection that was never bound throws IllegalArgumentException.
	 */
	private boolean bound = false;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UpgradeVehicleService.MSG_CHECK_DONE) {
				// arg1 follows the service's convention: -1 means the check failed, 0 means
				// nothing new, and otherwise it is the number of packages downloaded. For example,
				// arg1 3 shows the downloaded text filled with 3.
				if (msg.arg1 < 0) {
					statusText.setText(R.string.upgrade_check_failed);
				} else if (msg.arg1 == 0) {
					statusText.setText(R.string.upgrade_up_to_date);
				} else {
					statusText.setText(getString(R.string.upgrade_downloaded, msg.arg1));
				}
				// The list is reloaded after every check, because the service saves new versions
				// into the records it reads.
				showRecords();
			}
		}
	};

	/** 在前时提示安装下载完的包 (主页此时不提示); 安装后刷新列表 */
	private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
		// 同一个实例才能关闭之前显示的安装对话框
		UnzipDiagnosisResUtils unzipUtils = new UnzipDiagnosisResUtils(UpgradeVehicleActivity.this);

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The success broadcast refreshes the list even when another activity is in front;
			// only the install prompts are held back.
			if ("com.jpt.oneupgradesuccess".equals(action)) {
				showRecords();
			} else if (AppActivityManager.getInstance().getCurrentActivity() != UpgradeVehicleActivity.this) {
				return;
			} else if (UpgradeVehicleService.ACTION_MUST_SHOW_INSTALL.equals(action)) {
				unzipUtils.showMustInstallDialog();
			} else {
				unzipUtils.showInstallDialog();
			}
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			UpgradeVehicleService upgradeService = ((UpgradeVehicleService.VehicleBinder) service).getService();
			// The handler must be set before getServiceData, which reads it once when it starts
			// its worker thread.
			upgradeService.setActivityHandler(handler);
			statusText.setText(R.string.upgrade_checking);
			upgradeService.getServiceData();
		}

		public void onServiceDisconnected(ComponentName name) {
			statusText.setText(R.string.upgrade_check_failed);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_vehicle_activity);
		initTitle(getString(R.string.upgrade_title));
		statusText = (TextView) findViewById(R.id.upgrade_status);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.upgrade_list)).setAdapter(adapter);
		showRecords();
		IntentFilter filter = new IntentFilter(UpgradeVehicleService.ACTION_SHOW_INSTALL);
		filter.addAction(UpgradeVehicleService.ACTION_MUST_SHOW_INSTALL);
		filter.addAction("com.jpt.oneupgradesuccess");
		registerReceiver(installReceiver, filter);
		if ("fromUpgradeOnline".equals(getIntent().getStringExtra("clickupgrade"))) {
			Intent intent = new Intent(this, UpgradeVehicleService.class);
			startService(intent);
			// Starting before binding keeps the service running after this activity unbinds, until
			// it is stopped.
			bound = bindService(intent, connection, BIND_AUTO_CREATE);
		}
	}

	private void showRecords() {
		adapter.clear();
		for (DiagnosisBean bean : VersionManagerHelper.getVersionManagerHelper(this).getAllResData()) {
			adapter.add(getString(R.string.upgrade_record, bean.getProduct(),
					bean.getCurrentVersion().isEmpty() ? "-" : bean.getCurrentVersion(), bean.getNewVersion()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(installReceiver);
		if (bound) {
			unbindService(connection);
		}
		// Drops any queued check result so that handleMessage does not run after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
