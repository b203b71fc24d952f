/*
 * Shows the name of a job category in a single text view. It accepts either a top-level
 * JobTypeItem or a JobTypeChildItem, and findViewsByIds must run first to find that view.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobTypeChildItem;
import com.meltaro.jobhunting.item.JobTypeItem;

public class SingleJobItemView extends AbsRelativeLayout {
	private String TAG = "SingleJobItemView";
	private TextView singleJobTV;

	public SingleJobItemView(Context context) {
		super(context);
	}

	public SingleJobItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void findViewsByIds() {
		singleJobTV = (TextView) findViewById(R.id.isps_tv_job);
	}

	@Override
	public void setObject(Item object, int position,
			ItemAdapter.OnViewClickListener onViewClickListener) {
		super.setObject(object, position, onViewClickListener);
		/* object 可能同等与JobTypeItem 也可能等同与JobTypeChildItem */
		if (object instanceof JobTypeItem) {
			// Only the name is shown for either type. An item of any other type leaves the view
			// showing whatever text it had from its previous bind.
			JobTypeItem jobTypeItem = (JobTypeItem) object;
			singleJobTV.setText(jobTypeItem.getName());
		} else if (object instanceof JobTypeChildItem) {
			JobTypeChildItem jobTypeChildItem = (JobTypeChildItem) object;
			singleJobTV.setText(jobTypeChildItem.getName());
		}
	}

}
