package com.yx.uilib.upgrade;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

/**
 * 车型升级: 列出资源记录 (产品, 当前版本 → 新版本). 带 clickupgrade = fromUpgradeOnline 打开时
 * 立即让升级服务检查并下载新包, 结束后刷新列表.
 */
public class UpgradeVehicleActivity extends BaseActivity {

	private TextView statusText;
	private ArrayAdapter<String> adapter;
	private boolean bound = false;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UpgradeVehicleService.MSG_CHECK_DONE) {
				if (msg.arg1 < 0) {
					statusText.setText(R.string.upgrade_check_failed);
				} else if (msg.arg1 == 0) {
					statusText.setText(R.string.upgrade_up_to_date);
				} else {
					statusText.setText(getString(R.string.upgrade_downloaded, msg.arg1));
				}
				showRecords();
			}
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			UpgradeVehicleService upgradeService = ((UpgradeVehicleService.VehicleBinder) service).getService();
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
		if ("fromUpgradeOnline".equals(getIntent().getStringExtra("clickupgrade"))) {
			Intent intent = new Intent(this, UpgradeVehicleService.class);
			startService(intent);
			bound = bindService(intent, connection, BIND_AUTO_CREATE);
		}
	}

	private void showRecords() {
		adapter.clear();
		for (DiagnosisBean bean : VersionManagerHelper.getVersionManagerHelper(this).getAllResData()) {
			adapter.add(getString(R.string.upgrade_record, bean.getProduct(),
					bean.getCurrentVerion().isEmpty() ? "-" : bean.getCurrentVerion(), bean.getNewVerion()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bound) {
			unbindService(connection);
		}
		handler.removeCallbacksAndMessages(null);
	}
}
