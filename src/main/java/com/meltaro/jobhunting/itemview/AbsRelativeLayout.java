/*
 * Base row view built on a RelativeLayout. Each setObject call records the row's adapter position
 * and its click callback. onClick then passes any click on a child that uses this view as its
 * listener to that callback, together with the stored position.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;

/**
 * ItemView 的 RelativeLayout 基类：保存每次绑定的位置和点击回调，
 * 设置了 this 为监听器的子控件被点击时转给 OnViewClickListener。
 */
public abstract class AbsRelativeLayout extends RelativeLayout implements ItemView, View.OnClickListener {

	protected Context ctx;
	/** 最近一次绑定时该行在适配器中的位置 */
	protected int position;
	protected ItemAdapter.OnViewClickListener onViewClickListener;

	public AbsRelativeLayout(Context context) {
		super(context);
		ctx = context;
	}

	public AbsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	/** 基类自身没有要查找的控件，子类在此查找自己的控件 */
	@Override
	public void findViewsByIds() {
	}

	/**
	 * Ignores the item itself. A subclass that overrides this must still call it, or clicks report
	 * a position from an earlier binding.
	 */
	@Override
	public void setObject(Item item, int position, ItemAdapter.OnViewClickListener onViewClickListener) {
		this.position = position;
		this.onViewClickListener = onViewClickListener;
	}

	@Override
	public void onClick(View v) {
		// With a null callback, clicks do nothing.
		if (onViewClickListener != null) {
			onViewClickListener.onViewClick(v, position);
		}
	}
}
