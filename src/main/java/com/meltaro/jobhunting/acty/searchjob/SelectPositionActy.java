/*
 * Shows job categories from the area database in a grid, each row using item_select_post, and
 * receives the chosen subcategory from the row views through ItemAdapter's click callback. The
 * screen ends with RESULT_OK and the subcategory's id, code and name as extras, or with no result
 * when it is closed from the title bar.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobTypeChildItem;

import java.util.List;

/**
 * 选择职位：按大类列出职位，点开大类选其中的小类；选中的职位以
 * key_jobtype_id / key_jobtype_code / key_jobtype_name 返回
 */
public class SelectPositionActy extends BaseActy implements ItemAdapter.OnViewClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_select_position);
		initTitleBar(R.id.asp_tb_title, "选择职位");
		String nowPost = getIntent().getStringExtra("nowPost");
		((TextView) findViewById(R.id.asp_tv_now_post)).setText("当前职位："
				+ (TextUtils.isEmpty(nowPost) ? "未选择" : nowPost));
		ItemAdapter itemAdapter = new ItemAdapter(mContext);
		// Each item gets its layout id before being added, because ItemAdapter inflates and
		// recycles rows by that id.
		List<Item> jobTypeItems = getJobHuntingApp().getAreaDBManage().getAllJobSuper();
		for (Item item : jobTypeItems) {
			item.setLayoutId(R.layout.item_select_post);
		}
		itemAdapter.addItems(jobTypeItems);
		itemAdapter.setOnViewClickListener(this);
		((GridView) findViewById(R.id.asp_gv_hotPost)).setAdapter(itemAdapter);
	}

	/** 点中的小类在 view 的 tag 里 */
	@Override
	public void onViewClick(View view, int position) {
		// The clicked view has to carry a JobTypeChildItem as its tag, otherwise the cast throws;
		// position is not used.
		JobTypeChildItem jobTypeChildItem = (JobTypeChildItem) view.getTag();
		Intent data = new Intent();
		// The numeric id is sent as a string, so the caller reads it with getStringExtra.
		data.putExtra("key_jobtype_id", String.valueOf(jobTypeChildItem.get_id()));
		data.putExtra("key_jobtype_code", jobTypeChildItem.getCode());
		data.putExtra("key_jobtype_name", jobTypeChildItem.getName());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.it_btn_left) {
			finish();
		}
	}
}
