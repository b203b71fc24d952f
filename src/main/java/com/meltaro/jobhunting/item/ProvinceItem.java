/*
 * Province row whose name and sort letter can be read and whose previous-row letter can be set,
 * for alphabetical grouping.
 */
package com.meltaro.jobhunting.item;

/**
 * 省份表 province 的一行
 */
public class ProvinceItem extends Item {

	private String province;
	/** 名称拼音首字母 */
	private String sortProvince;
	/** 前一项的首字母 */
	private String preSortName;

	public String getProvince() {
		return province;
	}

	public String getSortProvince() {
		return sortProvince;
	}

	public void setPreSortName(String preSortName) {
		this.preSortName = preSortName;
	}
}
