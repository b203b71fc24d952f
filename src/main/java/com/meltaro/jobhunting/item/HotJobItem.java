/*
 * Popular-job entry cached in its own table, exposing code and name read-only.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.annotation.sqlite.Table;

/**
 * 热门职位，服务器下发（code、name），缓存在缓存库中
 */
@Table(name = "tab_hot_job_cache")
public class HotJobItem extends Item {

	private String code;
	private String name;

	/** 默认是热门职位网格里的格子 */
	@Override
	public int getItemLayoutId() {
		int layoutId = super.getItemLayoutId();
		// A layout set with setLayoutId overrides this grid cell default.
		return layoutId != 0 ? layoutId : R.layout.item_select_hotjob;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
