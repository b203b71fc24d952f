/*
 * Holds one welfare tag's data (code, display name, colour flag and type) as a serializable list
 * item, and tells the adapter which row layout to inflate for it.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

/**
 * 福利标签，由职位的福利代码生成；行布局为 item_welfare
 */
public class WelfareItem extends Item {

	private static final long serialVersionUID = 1L;

	private String code;	// 福利代码
	private String name;
	private String flag;	// 标签颜色，"0" 蓝 "1" 黄 "2" 红 "3" 紫，其余青
	private String type;	// 标签类型

	@Override
	public int getItemLayoutId() {
		// A non-zero layout id from the base Item wins, and 0 falls back to item_welfare.
		int layoutId = super.getItemLayoutId();
		return layoutId != 0 ? layoutId : R.layout.item_welfare;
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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setType(String type) {
		this.type = type;
	}
}
