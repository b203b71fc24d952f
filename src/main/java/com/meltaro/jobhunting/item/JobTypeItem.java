/*
 * Top-level job category that can expand to show its sub-categories. clickNum tracks the toggle,
 * and jobTypeChildItemList holds the children shown while the category is expanded.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

import java.util.List;

/**
 * 职位大类（t_jobtype 中 pcode 为 0 的行）
 */
public class JobTypeItem extends Item {

	private int _id;
	private String code;
	private String name;
	/** 前一项的名称 */
	private String preSortName;
	/** 点击次数，奇数为展开 */
	private int clickNum;
	/** 展开时的小类 */
	private List<Item> jobTypeChildItemList;

	public JobTypeItem() {
	}

	/**
	 * Builds an entry with only an id and a name; code stays null.
	 */
	public JobTypeItem(int _id, String name) {
		this._id = _id;
		this.name = name;
	}

	/** 默认是可展开小类的大类行 */
	@Override
	public int getItemLayoutId() {
		int layoutId = super.getItemLayoutId();
		// A layout set with setLayoutId wins over the expandable row.
		return layoutId != 0 ? layoutId : R.layout.item_select_post;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setPreSortName(String preSortName) {
		this.preSortName = preSortName;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public List<Item> getJobTypeChildItemList() {
		return jobTypeChildItemList;
	}

	public void setJobTypeChildItemList(List<Item> jobTypeChildItemList) {
		this.jobTypeChildItemList = jobTypeChildItemList;
	}
}
