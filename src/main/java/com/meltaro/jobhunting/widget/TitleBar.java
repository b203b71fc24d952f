/*
 * Title bar that inflates include_titlebar into itself. It exposes its five child views as public
 * fields, so screens set their text, visibility and listeners directly.
 */
package com.meltaro.jobhunting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltaro.jobhunting.R;

/**
 * 标题栏：左右各一个文字按钮和图片按钮，中间标题。
 * 默认只显示左侧“返回”按钮和标题，其余按钮由调用者按需显示。
 */
public class TitleBar extends FrameLayout {

	/** 左侧文字按钮（R.id.it_btn_left） */
	public Button leftBN;
	/** 左侧图片按钮（R.id.it_ibn_left） */
	public ImageButton leftIBN;
	/** 标题（R.id.it_tv_title） */
	public TextView titleTV;
	/** 右侧文字按钮（R.id.it_btn_right） */
	public Button rightBN;
	/** 右侧图片按钮（R.id.it_ibn_right） */
	public ImageButton rightIBN;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, the layout's views are added under this FrameLayout, so
		// findViewById below can find them. A field is null if the layout lacks that id.
		LayoutInflater.from(context).inflate(R.layout.include_titlebar, this, true);
		leftBN = (Button) findViewById(R.id.it_btn_left);
		leftIBN = (ImageButton) findViewById(R.id.it_ibn_left);
		titleTV = (TextView) findViewById(R.id.it_tv_title);
		rightBN = (Button) findViewById(R.id.it_btn_right);
		rightIBN = (ImageButton) findViewById(R.id.it_ibn_right);
	}
}
