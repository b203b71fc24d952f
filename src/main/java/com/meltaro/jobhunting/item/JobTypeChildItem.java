/*
 * Sub-category of a job type, shown inside an expanded category. code and name are editable, _id
 * is read-only and preSortName can only be set.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

/**
 * 职位小类（t_jobtype 中 pcode 为大类编号的行）
 */
public class JobTypeChildItem extends Item {

	private int _id;
	private String code;
	private String name;
	/** 前一项的名称 */
	private String preSortName;

	/** 默认是大类展开后网格里的小类格子 */
	@Override
	public int getItemLayoutId() {
		int layoutId = super.getItemLayoutId();
		// Falls back to the child grid cell only when setLayoutId left the value at 0.
		return layoutId != 0 ? layoutId : R.layout.item_grid_child_post;
	}

	public int get_id() {
		return _id;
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
}
