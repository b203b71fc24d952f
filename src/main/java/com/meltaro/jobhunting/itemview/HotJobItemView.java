/*
 * Shows the name of a hot job in a list row, built on the AbsRelativeLayout base that declares the
 * overridden item-view methods.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.HotJobItem;
import com.meltaro.jobhunting.item.Item;

/***
 * 
 * 最热职业ListViewItemView
 * 
 */
public class HotJobItemView extends AbsRelativeLayout {
	private String TAG = "HotJobItemView";
	private TextView hotJobTV;

	public HotJobItemView(Context context) {
		super(context);
	}

	public HotJobItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void findViewsByIds() {
		hotJobTV = (TextView) findViewById(R.id.ishj_tv_hotJob);
	}

	@Override
	public void setObject(final Item item, final int position,
			ItemAdapter.OnViewClickListener onViewClickListener) {
		// The base class receives the item, position and listener first; only then is the job name
		// written to the TextView that findViewsByIds looked up.
		super.setObject(item, position, onViewClickListener);
		final HotJobItem hotJobItem = (HotJobItem) item;
		hotJobTV.setText(hotJobItem.getName());
	}
}
