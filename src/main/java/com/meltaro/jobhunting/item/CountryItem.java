/*
 * Country row carrying its own sort letter, which is readable, and the previous row's letter,
 * which can only be set.
 */
package com.meltaro.jobhunting.item;

/**
 * 国家表 country 的一行
 */
public class CountryItem extends Item {

	/** 名称拼音首字母 */
	private String sortName;
	/** 前一项的首字母 */
	private String preSortName;

	public String getSortName() {
		return sortName;
	}

	public void setPreSortName(String preSortName) {
		this.preSortName = preSortName;
	}
}
