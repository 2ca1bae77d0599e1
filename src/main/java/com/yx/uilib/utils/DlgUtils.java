/*
 * Static helpers for the app's common dialogs built on QuestionDlg and WaitDlg. The wait dialog
 * lives in a static field so any caller can close it with dismissDlg, and showing a new one closes
 * the old one first. The other dialogs are not kept and close themselves from their buttons.
 */
package com.yx.uilib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yx.uilib.R;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;

/**
 * 常用对话框
 */
public class DlgUtils {

	public interface MyListener {
		void onConfirm();

		void onCancel();
	}

	/** 等待远程对方回应的对话框, 同一时间只有一个 */
	private static Dialog waitDlg;

	public static void showWaitDlg(Activity activity) {
		// Closing first keeps at most one wait dialog, so the previous one is never left on screen
		// without a reference.
		dismissDlg();
		waitDlg = new WaitDlg.Builder(activity).setTitle(R.string.prompt).setMessage(R.string.frame_wait_peer).create();
		waitDlg.setOwnerActivity(activity);
		waitDlg.show();
	}

	public static void dismissDlg() {
		if (waitDlg != null) {
			waitDlg.dismiss();
			// Resetting to null makes a repeated dismissDlg do nothing.
			waitDlg = null;
		}
	}

	/** 只有 "确定" 按钮的通知 */
	public static void showInformationDlg(Context context, String message) {
		new QuestionDlg.Builder(context).setTitle(context.getString(R.string.prompt)).setMessage(message)
				.setYesButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/** "确定"/取消 (cancelText) 两个按钮, 结果交给 listener */
	public static void showDlgInfo(Activity activity, String title, String message, String cancelText,
			final MyListener listener) {
		// Each button closes the dialog before calling the listener. The listener must not be
		// null, since it is called without a check.
		Dialog dialog = new QuestionDlg.Builder(activity).setTitle(title).setMessage(message)
				.setYesButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onConfirm();
					}
				}).setNoButton(cancelText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onCancel();
					}
				}).create();
		dialog.setOwnerActivity(activity);
		dialog.show();
	}
}
