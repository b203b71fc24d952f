/*
 * Renders one job category as a header plus a grid of its sub-categories that opens and closes on
 * tap. The parity of the item's clickNum carries the open state across rebinds: even is closed,
 * odd is open, and each header tap adds one. Opening loads the children from AreaDBManage by
 * category code and stores them on the item. A later bind of an open item then refills the grid
 * from that stored list. Grid cell taps, and taps on the 所有职位 header, reach the inherited listener
 * with the chosen child item set as the view's tag.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobTypeChildItem;
import com.meltaro.jobhunting.item.JobTypeItem;

import java.util.List;

public class SelectPostItemView extends AbsRelativeLayout {
	private String TAG = "SelectPostItemView";
	private TextView groupPostTV;
	private GridView childJobTypeGV;
	private AreaDBManage areaDBManage;
	private ItemAdapter itemAdapter;
	
	public SelectPostItemView(Context context) {
		super(context);
	}

	public SelectPostItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void findViewsByIds() {
		// The grid adapter is created once per view here. setObject only replaces its contents, so
		// findViewsByIds must run first.
		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();
		groupPostTV = (TextView) findViewById(R.id.isp_tv_groupPost);
		childJobTypeGV = (GridView) findViewById(R.id.isp_gv_childPost);
		itemAdapter = new ItemAdapter(getContext());
		childJobTypeGV.setAdapter(itemAdapter);
	}

	@Override
	public void setObject(Item object, int position,
			ItemAdapter.OnViewClickListener l) {
		super.setObject(object, position, l);
		final JobTypeItem jobTypeItem = (JobTypeItem) object;
		groupPostTV.setText(jobTypeItem.getName());
		groupPostTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int clickNum = jobTypeItem.getClickNum();
				
				// 所有职位 选中
				if ("所有职位".equals(jobTypeItem.getName())) {
					JobTypeChildItem jobTypeChildItem = new JobTypeChildItem();
					jobTypeChildItem.setName("所有职位");
					jobTypeChildItem.setCode("");
					v.setTag(jobTypeChildItem);
					onViewClickListener.onViewClick(v, 0);
				}
				// 偶数次表示当前收起，点击后展开
				int newClickNum = clickNum + 1;
				// Example: clickNum 0 means closed, so a tap opens the grid and stores 1. The next
				// tap sees 1, closes the grid and stores 2.
				if (clickNum % 2 == 0) {
					childJobTypeGV.setVisibility(View.VISIBLE);
					List<Item> jobTypeChildItems = areaDBManage.getAllJobBySuper(jobTypeItem.getCode());
					jobTypeItem.setJobTypeChildItemList(jobTypeChildItems);
					itemAdapter.clear();
					itemAdapter.addItems(jobTypeChildItems);
					itemAdapter.notifyDataSetChanged();
				} else {
					childJobTypeGV.setVisibility(View.GONE);
					itemAdapter.clear();
				}
				jobTypeItem.setClickNum(newClickNum);
			}
		});
		int clickNum = jobTypeItem.getClickNum();
		// On rebind, the grid is set to match clickNum. An open item reuses the child list stored
		// by the earlier header tap instead of querying again.
		if (clickNum % 2 == 0) {
			childJobTypeGV.setVisibility(View.GONE);
		} else {
			childJobTypeGV.setVisibility(View.VISIBLE);
			List<Item> jobTypeChildItems = jobTypeItem.getJobTypeChildItemList();
			itemAdapter.clear();
			itemAdapter.addItems(jobTypeChildItems);
			itemAdapter.notifyDataSetChanged();
		}
		
		childJobTypeGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Here position is the grid cell index, which shadows the row position, and that
				// cell index is what the listener receives.
				JobTypeChildItem jobTypeChildItem = (JobTypeChildItem)(itemAdapter.getItem(position));
				view.setTag(jobTypeChildItem);
				onViewClickListener.onViewClick(view, position);
			}
			
		});
	}
}
