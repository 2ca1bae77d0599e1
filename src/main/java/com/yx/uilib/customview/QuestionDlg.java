/*
 * Thin fluent wrapper around AlertDialog.Builder: each setter forwards to the platform builder and
 * returns this so calls chain, and create builds the dialog. Yes maps to the positive button and
 * No to the negative one. Callers dismiss the dialog themselves in their listeners.
 */
package com.yx.uilib.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 询问对话框: 标题, 内容, "是"/"否" 两个按钮 (没有设置的按钮不显示)
 */
public class QuestionDlg {

	public static class Builder {

		private final AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setYesButton(String text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNoButton(String text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		public Dialog create() {
			return builder.create();
		}
	}
}
