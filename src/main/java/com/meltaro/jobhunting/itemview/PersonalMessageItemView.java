/*
 * Fills a message row with a title, a time string from Util.getIntelligentizeDate and the content,
 * on top of the DeleteRelativeLayout base. Both findViewsByIds and setObject call the base class
 * first, so its setup runs before these fields are used.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.PersonalMessageItem;
import com.meltaro.jobhunting.utils.Util;

import greendroid.util.XYLog;

/**
 * 名称：PersonalMessageItemView
 * 描述：消息列表的Item
 */
public class PersonalMessageItemView extends DeleteRelativeLayout {
	private String TAG = "PersonalMessageItemView";
	private TextView timeTV, titleTV, contentTV;

	public PersonalMessageItemView(Context context) {
		super(context);
	}

	public PersonalMessageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void findViewsByIds() {
		super.findViewsByIds();
		timeTV = (TextView) findViewById(R.id.ipm_tv_date);
		titleTV = (TextView) findViewById(R.id.ipm_tv_title);
		contentTV = (TextView) findViewById(R.id.ipm_tv_content);
	}

	@Override
	public void setObject(final Item item, final int position,
			ItemAdapter.OnViewClickListener onViewClickListener) {
		super.setObject(item, position, onViewClickListener);
		XYLog.i(TAG, "CacheMsgItemView中：setObject方法-------------->" + position);
		// Items of any other type still pass through the base class but leave this row's three
		// TextViews untouched.
		if (item instanceof PersonalMessageItem) {
			PersonalMessageItem personalMessageItem = (PersonalMessageItem) item;
			titleTV.setText(personalMessageItem.getTitle());
			String time = "";
			try {
				// The message time is parsed to a date and then formatted; if either step throws,
				// the time shows blank.
				time = Util.getIntelligentizeDate(Util
						.converToDate(personalMessageItem.getMsgTime()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			timeTV.setText(time);
			contentTV.setText(personalMessageItem.getContent());
		}
	}
}
