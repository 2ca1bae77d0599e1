/*
 * Wraps AlertDialog.Builder for a wait dialog whose title and message are given as string resource
 * ids. Each call to create sets a new spinning ProgressBar as the content view and then builds the
 * dialog; no buttons are added.
 */
package com.yx.uilib.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 等待对话框: 标题, 内容和转动的进度条
 */
public class WaitDlg {

	public static class Builder {

		private final Context context;
		private final AlertDialog.Builder builder;

		public Builder(Context context) {
			this.context = context;
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(int titleId) {
			builder.setTitle(titleId);
			return this;
		}

		public Builder setMessage(int messageId) {
			builder.setMessage(messageId);
			return this;
		}

		public Dialog create() {
			builder.setView(new ProgressBar(context));
			return builder.create();
		}
	}
}
