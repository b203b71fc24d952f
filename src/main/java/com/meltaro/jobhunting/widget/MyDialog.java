/*
 * Builds a message dialog from R.layout.mydialog and hides the title or either button when its
 * text is empty. Callers attach click behaviour by view id afterwards.
 */
package com.meltaro.jobhunting.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.meltaro.jobhunting.R;

/**
 * 提示对话框：标题、内容、确定（R.id.ok）和取消（R.id.cancel）按钮。
 * 标题为空时不显示标题，按钮文字为空时不显示该按钮。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, String title, String msg, String okStr, String cancelStr, int msgGravity) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.mydialog);

		TextView titleTV = (TextView) findViewById(R.id.title);
		if (TextUtils.isEmpty(title)) {
			titleTV.setVisibility(View.GONE);
		} else {
			titleTV.setText(title);
		}
		TextView messageTV = (TextView) findViewById(R.id.message);
		messageTV.setText(msg);
		// msgGravity takes Gravity constants such as Gravity.CENTER.
		messageTV.setGravity(msgGravity);

		setButton(R.id.ok, okStr);
		setButton(R.id.cancel, cancelStr);

		// 宽度取屏幕的 85%
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Width is 85% of the screen width (a 1080-px screen gives 918 px); the height stays as
		// the style sets it.
		params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
		window.setAttributes(params);
	}

	/**
	 * Null or empty text hides the button with GONE; otherwise the text replaces the layout's
	 * label.
	 */
	private void setButton(int id, String text) {
		Button button = (Button) findViewById(id);
		if (TextUtils.isEmpty(text)) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
		}
	}

	/**
	 * 给对话框中的控件设置点击监听
	 * @param viewId 控件id，如 R.id.ok、R.id.cancel
	 * @param listener
	 */
	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		// Ids not found in the dialog's content are ignored; hidden buttons are still found and
		// take the listener.
		View view = findViewById(viewId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}
}
