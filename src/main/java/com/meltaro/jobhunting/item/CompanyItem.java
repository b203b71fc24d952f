/*
 * Read-only company record. It has only getters, so every field comes from deserialization, and
 * the values stay raw strings, such as tier numbers, rather than display text.
 */
package com.meltaro.jobhunting.item;

/**
 * 企业信息，由 Gson 按服务器 JSON 的键填充
 */
public class CompanyItem extends Item {

	/**
	 * A fixed serial version, since Item makes every subclass Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String companyName;
	private String cityCode;
	private String areaCode;
	private String address;
	private String size;	// 规模档次，从 1 开始
	private String property;	// 性质档次，从 1 开始
	private String industry;	// 行业下标，从 0 开始
	private String description;
	private String isFocus;	// 非空表示已关注

	public String getId() {
		return id;
	}

	public String getCompanyName() {
		return companyName;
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

	public String getSize() {
		return size;
	}

	public String getProperty() {
		return property;
	}

	public String getIndustry() {
		return industry;
	}

	public String getDescription() {
		return description;
	}

	public String getIsFocus() {
		return isFocus;
	}
}
