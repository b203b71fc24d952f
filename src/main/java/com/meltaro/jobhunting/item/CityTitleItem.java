/*
 * A list row holding a city title string, drawn with the item_select_city_title layout.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

public class CityTitleItem extends Item{

	private String cityTitle;

	@Override
	public int getItemLayoutId() {
		return R.layout.item_select_city_title;
	}

	public String getCityTitle() {
		return cityTitle;
	}

	public void setCityTitle(String cityTitle) {
		this.cityTitle = cityTitle;
	}
}
