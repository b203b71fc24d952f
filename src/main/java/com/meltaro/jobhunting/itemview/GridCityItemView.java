/*
 * Shows a city's name in a grid cell; findViewsByIds must run before setObject, which fills the
 * one TextView it looks up.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.Item;

/***
 * 城市ItemView
 *
 */
public class GridCityItemView extends RelativeLayout implements ItemView{
	private String TAG = "GridCityItemView";
	private TextView cityTV;
	public GridCityItemView(Context context) {
		super(context);
	}
	
	public GridCityItemView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public GridCityItemView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	public void findViewsByIds() {
		cityTV = (TextView)findViewById(R.id.igcp_tv_city);
	}

	@Override
	public void setObject(Item item, int position,
			ItemAdapter.OnViewClickListener onViewClickListener) {
		// Only a CityItem is accepted, since the cast throws for anything else; position and
		// listener go unused and are not passed on to the base RelativeLayout.
		final CityItem cityItem = (CityItem)item;
		cityTV.setText(cityItem.getName());
	}

}
