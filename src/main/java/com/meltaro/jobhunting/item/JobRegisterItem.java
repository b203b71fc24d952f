/*
 * Read-only job registration record exposed only through getters. It is Serializable through Item,
 * so it can travel in an Intent, and its fields match the form that ModifyJobRegInfo sends.
 */
package com.meltaro.jobhunting.item;

/**
 * 用户的求职登记，由 Gson 按服务器 JSON 的键填充；随 Intent 传递
 */
public class JobRegisterItem extends Item {

	/**
	 * A fixed serial version, so an instance read back from an Intent matches this class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String card;	// 身份证号
	private String sex;	// "1" 男，"2" 女
	private String cityCode;
	private String areaCode;
	private String jobType;	// 岗位代码
	private String salary;	// 期望薪资档次，从 1 开始

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getCard() {
		return card;
	}

	public String getSex() {
		return sex;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getJobType() {
		return jobType;
	}

	public String getSalary() {
		return salary;
	}
}
