/*
 * Wraps a caller's view in a Dialog using R.style.BottomDialog, and sizes its window to the given
 * width and height with bottom gravity.
 */
package com.meltaro.jobhunting.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meltaro.jobhunting.R;

/**
 * 从底部弹出的对话框，内容为传入的View，点击外部关闭。
 */
public class BottomDialog extends Dialog {

	/**
	 * @param view 内容，其Context须为Activity
	 * @param width 宽度（像素或 LayoutParams.MATCH_PARENT / WRAP_CONTENT）
	 * @param height 高度（同上）
	 */
	public BottomDialog(View view, int width, int height) {
		super(view.getContext(), R.style.BottomDialog);
		setContentView(view);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		// Window params are edited after setContentView and written back with setAttributes;
		// changes to the returned object take effect only when set.
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
	}
}
