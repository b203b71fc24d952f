/*
 * Shows one welfare tag as a text view whose background is chosen from the item's flag. It extends
 * RelativeLayout directly and does not call a superclass setObject. It ignores the position and
 * listener it is given, so the tag sets no click handling.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.WelfareItem;

/**
 * 福利标签布局
 * 
 */
public class WelfareItemView extends RelativeLayout implements ItemView {
	protected static final String TAG = "WelfareItemView";
	private TextView welfareTV;

	public WelfareItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WelfareItemView(Context context) {
		super(context);
	}

	public WelfareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void findViewsByIds() {
		welfareTV = (TextView) findViewById(R.id.iw_tv_welfare);
	}

	@Override
	public void setObject(Item object, int position,
			ItemAdapter.OnViewClickListener onViewClickListener) {
		// The cast requires every item bound here to be a WelfareItem. Any other type throws
		// ClassCastException.
		WelfareItem welfareItem = (WelfareItem) object;
		welfareTV.setText(welfareItem.getName());
		String flag = welfareItem.getFlag();
		// Flags "0" to "3" give blue, yellow, red and purple. Null or any other value, such as
		// "4", falls back to cyan. The equals calls are made on the constants, so a null flag does
		// not throw.
		if ("0".equals(flag)) {
			welfareTV.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_tv_welfare_blue));
		} else if ("1".equals(flag)) {
			welfareTV.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_tv_welfare_yellow));
		} else if ("2".equals(flag)) {
			welfareTV.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_tv_welfare_red));
		} else if ("3".equals(flag)) {
			welfareTV.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_tv_welfare_purple));
		} else {
			welfareTV.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_tv_welfare_cyan));
		}
	}
}
