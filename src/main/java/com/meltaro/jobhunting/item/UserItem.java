/*
 * Profile of the signed-in user. The account identity and picture fields stay read-only, while the
 * profile fields and the exit flag have setters, so the stored copy can be changed in place.
 */
package com.meltaro.jobhunting.item;

/**
 * 登录用户，由 Gson 按服务器 JSON 的键填充；
 * JobHuntingApp 把它以 JSON 存在 baseData 的 "member" 里
 */
public class UserItem extends Item {

	private static final long serialVersionUID = 1L;

	/**
	 * id, loginName, phone and picPath have getters only; name, card, sex, city_code, area_code,
	 * jobType and isExit can also be set.
	 */
	private String id;
	private String loginName;	// 登录帐号（手机号）
	private String name;
	private String card;	// 身份证号
	private String sex;	// "1" 男，"2" 女
	private String phone;
	private String picPath;	// 头像在文件服务器上的路径
	/**
	 * Named with underscores, unlike the cityCode fields of the other items.
	 */
	private String city_code;
	private String area_code;
	private String jobType;	// 岗位代码
	private String isExit;	// "1" 用户主动退出了应用

	public String getId() {
		return id;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getArea_code() {
		return area_code;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getIsExit() {
		return isExit;
	}

	public void setIsExit(String isExit) {
		this.isExit = isExit;
	}
}
