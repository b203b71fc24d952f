/*
 * Keeps at most one ProgressDialog in a static field; starting a new one first dismisses the old
 * one.
 */
package com.meltaro.jobhunting.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求进行中的进度框，同一时间只显示一个
 */
public class ProgressDialogUtil {

	private static ProgressDialog progressDialog;

	public static void startProgressBar(Context context, String message) {
		stopProgressBar();
		// A ProgressDialog needs a live Activity window, so other contexts and finishing
		// activities get no dialog.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void stopProgressBar() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// 所在界面已关闭
			}
			// Cleared even when dismiss threw, so that dialog is never dismissed again.
			progressDialog = null;
		}
	}
}
