/*
 * Base for all screens. Each instance registers with AppActivityManager on create and unregisters
 * on destroy, listens for device-connection and disable broadcasts for its whole lifetime, and on
 * every resume takes over remote messages and refreshes the VDI state. Subclasses call
 * setContentView before initTitle or initTitleBarRightButton, because those look up header views
 * that the layout must contain. The dialog helpers build QuestionDlg dialogs owned by the screen;
 * the disable notice can only be closed by confirming, which finishes every screen.
 */
package com.yx.uilib.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.LogUtils;
import com.yx.corelib.core.AppActivityManager;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.remotedia.util.RemoteDiaUtils;
import com.yx.uilib.utils.DlgUtils;

/**
 * 界面基类: 界面栈, 共用标题栏, 设备连接状态, 远程消息, 禁用通知
 */
public class BaseActivity extends Activity {

	public static final String ACTION_DISABLE_APP = "android.intent.action.DISABLE_APP";
	public static final String ACTION_DISABLE_TIP_APP = "android.intent.action.DISABLE_TIP_APP";

	/**
	 * Stays registered from onCreate until onDestroy, so screens below the top also receive these
	 * broadcasts and keep their VDI icon in step.
	 */
	private BroadcastReceiver frameReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (AppConst.ACTION_CONNECT_STATE.equals(action)) {
				updateVDIState();
			}
			// 禁用通知只由最前面的界面显示一次
			if (AppActivityManager.getInstance().getCurrentActivity() != BaseActivity.this) {
				return;
			}
			if (ACTION_DISABLE_APP.equals(action)) {
				showDisableDialog();
			}
			if (ACTION_DISABLE_TIP_APP.equals(action)) {
				DlgUtils.showInformationDlg(BaseActivity.this, getString(R.string.frame_disable_tip));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared manager is what the receiver asks for the front screen and what
		// showDisableDialog uses to finish all screens.
		AppActivityManager.getInstance().addActivity(this);
		IntentFilter filter = new IntentFilter(AppConst.ACTION_CONNECT_STATE);
		filter.addAction(ACTION_DISABLE_APP);
		filter.addAction(ACTION_DISABLE_TIP_APP);
		// Paired with unregisterReceiver in onDestroy; all three actions go to one receiver.
		registerReceiver(frameReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 界面到最前
		AppActivityManager.getInstance().addActivity(this);
		// A fresh receiver that forwards to this screen's onSubEvent is set on every resume, so
		// the screen coming to the front hands itself to RemoteMessage again.
		RemoteMessage.setReceiver(new RemoteMessage.Receiver() {
			@Override
			public void onReceive(RemoteBean bean) {
				onSubEvent(bean);
			}
		});
		// The binding is read again from the database because it may have changed while the screen
		// was hidden.
		updateVDIState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate.
		unregisterReceiver(frameReceiver);
		AppActivityManager.getInstance().removeActivity(this);
	}

	/** 远程消息, 子类处理自己关心的命令 */
	protected void onSubEvent(RemoteBean bean) {
		// The default only logs the command; subclasses override it to act and need not call
		// super.
		LogUtils.debug(getClass().getSimpleName(), "remote command " + bean.getCommand() + " not handled");
	}

	/** 标题栏: 返回键关闭界面, 有标题时显示标题 */
	protected void initTitle(String title) {
		// The layout must contain ll_header_back, or findViewById returns null and this call
		// throws, so call it after setContentView.
		findViewById(R.id.ll_header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A null or empty title leaves the layout's own header text in place.
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.tv_header_title)).setText(title);
		}
	}

	/** 标题栏右边: 文字和设备连接图标 (图标在 onResume 时按连接状态刷新) */
	protected void initTitleBarRightButton() {
		findViewById(R.id.tv_header_right).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_header_vdi).setVisibility(View.VISIBLE);
	}

	protected void notSupportRemoteDiagnostic() {
		Toast.makeText(this, R.string.this_option_is_not_support, Toast.LENGTH_SHORT).show();
	}

	/** 远程控制中: 询问是否退出远程诊断 */
	protected void showExitControlDialog() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(getString(R.string.frame_exit_control))
				.setYesButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismissed first, then the remote session is dropped through
						// RemoteDiaUtils; Cancel only dismisses.
						RemoteDiaUtils.disconnect();
					}
				})
				.setNoButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		// The owner ties the dialog to this screen.
		dialog.setOwnerActivity(this);
		dialog.show();
	}

	/** 标题栏设备图标: 已连接 / 未连接 */
	protected void updateTitleVdiImage() {
		ImageView vdiImage = (ImageView) findViewById(R.id.iv_header_vdi);
		// Null check because not every layout has the header icon; any nonzero connection status
		// counts as connected, and 0 is the only disconnected value.
		if (vdiImage != null) {
			vdiImage.setImageResource(YxApplication.getInstance().getmConnectStatus() != 0
					? R.drawable.frame_vdi_connected : R.drawable.frame_vdi_disconnected);
		}
	}

	/** 设备状态: 重新读取是否绑定了 VDI, 刷新标题栏图标 */
	public void updateVDIState() {
		VDIDaoImpl vdiDao = new VDIDaoImpl(this);
		// Bound means at least one VDI record exists; this is the same global flag
		// YxApplication.onCreate sets the same way at start-up.
		AppConst.isVdiBound = !vdiDao.findAll().isEmpty();
		// A new DAO is opened on each call and closed right after its one query.
		vdiDao.closeDB();
		updateTitleVdiImage();
	}

	/** 设备已被禁用: 不可取消的通知, 确认后关闭所有界面 */
	private void showDisableDialog() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(getString(R.string.frame_disable_app))
				.setYesButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Finishes every screen registered with AppActivityManager, not just this
						// one.
						AppActivityManager.getInstance().finishAllActivities();
					}
				});
		Dialog dialog = builder.create();
		dialog.setOwnerActivity(this);
		// Not cancelable, so back or a touch outside cannot dismiss it; OK is the only way out.
		dialog.setCancelable(false);
		dialog.show();
	}
}
