package com.meltaro.jobhunting.widget.wheelview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轮的适配器：显示 minValue 到 maxValue 的整数，后面加上单位（如“年”）。
 */
public class NumericWheelAdapter {

	private static final int TEXT_COLOR = 0xFF333333;

	protected Context context;
	private final int minValue;
	private final int maxValue;
	/** 单位，显示在数字后面 */
	private String textType = "";
	/** 字号，单位sp */
	private int textSize = 18;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setTextType(String textType) {
		this.textType = textType == null ? "" : textType;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** 项数 */
	public int getItemsCount() {
		// Zero when maxValue is below minValue. For example, 1990..2020 gives 31 items.
		return Math.max(0, maxValue - minValue + 1);
	}

	/** 第 index 项的文字，越界返回 null */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Index 0 is minValue. For example, min 1990, unit "年", index 5 gives "1995年".
		return (minValue + index) + textType;
	}

	/** 第 index 项的视图，convertView 是可复用的 TextView */
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Styling runs on every call, so a new text size or unit also reaches reused views.
		configureTextView(view);
		// An out-of-range index sets null text, which leaves the view empty.
		view.setText(getItemText(index));
		return view;
	}

	/** 设置项的样式 */
	protected void configureTextView(TextView view) {
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setTextColor(TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		// The 8dp top and bottom padding is part of the measured height that WheelView uses as its
		// item height.
		view.setPadding(0, padding, 0, padding);
	}
}
