/*
 * District entry for the area picker. code, name and isLast can be read and written, while
 * preSortName can only be set.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

/**
 * 城市下的区县（t_area 中 pcode 为城市编号的行），用于区域选择
 */
public class AreaOfCityItem extends Item {

	private String code;
	private String name;
	/** 前一项的名称 */
	private String preSortName;
	/** "1" 表示最后一级 */
	private String isLast;

	/** 默认是三列网格里的区域格子 */
	@Override
	public int getItemLayoutId() {
		int layoutId = super.getItemLayoutId();
		// A zero from the base class means setLayoutId was never called, and only then does this
		// grid cell layout apply.
		return layoutId != 0 ? layoutId : R.layout.item_select_area_center;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPreSortName(String preSortName) {
		this.preSortName = preSortName;
	}

	public String getIsLast() {
		return isLast;
	}

	public void setIsLast(String isLast) {
		this.isLast = isLast;
	}
}
