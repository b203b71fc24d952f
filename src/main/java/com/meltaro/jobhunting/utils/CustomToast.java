/*
 * Shows Android toasts and silently does nothing when there is no context.
 */
package com.meltaro.jobhunting.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class CustomToast {

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * @param duration 毫秒数或 Toast.LENGTH_SHORT / LENGTH_LONG
	 */
	public static void showToast(Context context, String text, int duration) {
		if (context == null) {
			return;
		}
		// Toast accepts only two lengths, so a duration above 2000 maps to LENGTH_LONG and 2000 or
		// less to LENGTH_SHORT.
		Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
