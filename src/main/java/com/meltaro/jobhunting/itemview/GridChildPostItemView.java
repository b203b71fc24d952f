/*
 * Shows the name of a second-level job type in a grid cell. findViewsByIds must be called before
 * setObject, which writes to the single TextView it finds.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobTypeChildItem;

/***
 * 
 * 二级岗位ItemView
 *
 */
public class GridChildPostItemView extends RelativeLayout implements ItemView{
	private String TAG = "GridChildPostItemView";
	private TextView childPostTV;
	public GridChildPostItemView(Context context) {
		super(context);
	}
	
	public GridChildPostItemView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public GridChildPostItemView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	public void findViewsByIds() {
		childPostTV = (TextView)findViewById(R.id.igcp_tv_childPost);
	}

	@Override
	public void setObject(Item item, int position,
			ItemAdapter.OnViewClickListener onViewClickListener) {
		// The cast throws ClassCastException for any other item type; position and the click
		// listener are ignored, so this cell wires no clicks itself.
		final JobTypeChildItem jobTypeChildItem = (JobTypeChildItem)item;
		childPostTV.setText(jobTypeChildItem.getName());
	}

}
