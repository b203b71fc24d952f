/*
 * Binds one CityItem to a row, showing an optional group heading above the city name. A click on
 * the name goes to the adapter's callback with the item attached.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.Item;

/**
 * 旧选城市页（SelectCityActyold）的一行一个城市：flag "3" 当前城市、"2" 第一个热门城市、"1" 字母组的
 * 第一个城市时先显示分组标题；点城市把它放在 view 的 tag 里交给监听
 */
public class CityRowItemView extends LinearLayout implements ItemView {

	private TextView titleTV;
	private TextView cityTV;

	public CityRowItemView(Context context) {
		super(context);
	}

	public CityRowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void findViewsByIds() {
		titleTV = (TextView) findViewById(com.meltaro.jobhunting.R.id.isc_tv_title);
		cityTV = (TextView) findViewById(com.meltaro.jobhunting.R.id.isc_tv_city);
	}

	@Override
	public void setObject(Item item, final int position,
			final ItemAdapter.OnViewClickListener onViewClickListener) {
		final CityItem cityItem = (CityItem) item;
		String flag = cityItem.getFlag();
		// The flag picks the heading. For example, flag "1" with sort key "B" shows heading "B".
		// Any other flag gives null and hides the heading.
		String title = "3".equals(flag) ? "定位城市" : "2".equals(flag) ? "热门城市"
				: "1".equals(flag) ? cityItem.getSortFirst() : null;
		titleTV.setVisibility(title == null ? View.GONE : View.VISIBLE);
		titleTV.setText(title);
		cityTV.setText(cityItem.getName());
		cityTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set at click time, so the tag holds the item that was bound when this listener
				// was created.
				v.setTag(cityItem);
				onViewClickListener.onViewClick(v, position);
			}
		});
	}
}
