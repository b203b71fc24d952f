/*
 * Read-only record of an employment service centre: name, location codes, address, contact person,
 * phone and description, all exposed through getters only.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

/**
 * 就业服务中心（职位汇），由 Gson 按服务器 JSON 的键填充；
 * 未指定行布局时使用 item_employment_service_centre
 */
public class EmpServiceItem extends Item {

	private static final long serialVersionUID = 1L;

	private String id;
	private String assignName;	// 中心名称
	private String cityCode;
	private String areaCode;
	private String address;
	private String linkman;
	private String telphone;
	private String description;

	@Override
	public int getItemLayoutId() {
		int layoutId = super.getItemLayoutId();
		// A zero from the base means no layout was chosen with setLayoutId, so the centre row
		// layout is used instead.
		return layoutId != 0 ? layoutId : R.layout.item_employment_service_centre;
	}

	public String getId() {
		return id;
	}

	public String getAssignName() {
		return assignName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAddress() {
		return address;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getDescription() {
		return description;
	}
}
