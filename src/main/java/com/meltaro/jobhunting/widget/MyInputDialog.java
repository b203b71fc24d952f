/*
 * Shows a single-field input dialog from R.layout.my_input_dialog, 85% of the screen wide. The
 * caller wires the OK button through setOnClickListener.
 */
package com.meltaro.jobhunting.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.meltaro.jobhunting.R;

/**
 * 输入对话框：一个输入框（R.id.mid_et_inputCocahCost）和确定按钮（R.id.ok）。
 */
public class MyInputDialog extends Dialog {

	public MyInputDialog(Context context, String okStr, int msgGravity) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.my_input_dialog);

		EditText inputET = (EditText) findViewById(R.id.mid_et_inputCocahCost);
		inputET.setGravity(msgGravity);
		Button okBN = (Button) findViewById(R.id.ok);
		// Null or empty text keeps the button label from the layout; unlike MyDialog, the button
		// is never hidden.
		if (!TextUtils.isEmpty(okStr)) {
			okBN.setText(okStr);
		}

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A 1080-px-wide screen gives a 918-px dialog.
		params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
		window.setAttributes(params);
	}

	/**
	 * 给对话框中的控件设置点击监听
	 * @param viewId 控件id，如 R.id.ok
	 * @param listener
	 */
	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		// Unknown ids are skipped silently.
		View view = findViewById(viewId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}
}
