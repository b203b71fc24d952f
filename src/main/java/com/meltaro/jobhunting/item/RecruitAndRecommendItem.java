/*
 * Listing entry from a service centre that is either an ordinary recruitment or a referral offer,
 * told apart by recruitType. Every field is read-only except isRegister, which callers can update.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

/**
 * 就业服务中心发布的一条招聘或有奖推荐，由 Gson 按服务器 JSON 的键填充；
 * 未指定行布局时使用 item_recruit_and_recommend
 */
public class RecruitAndRecommendItem extends Item {

	private static final long serialVersionUID = 1L;

	private String id;
	private String orderId;	// 排序号，分页时作为锚点
	private String recruitType;	// "1" 有奖推荐，其余为招聘
	private String title;
	private String sex;	// "1" 男，"2" 女，空为不限
	private String age;	// "最小,最大"，一端可空
	private String salary;	// 薪资档次，从 1 开始
	private String areaCode;
	private String isRegister;	// "1" 当前用户已报名
	/**
	 * Stored as an int, so a missing amount reads as 0.
	 */
	private int recommmendMoney;	// 推荐金（元），recruitType 为 "1" 时有效

	@Override
	public int getItemLayoutId() {
		int layoutId = super.getItemLayoutId();
		// Zero means setLayoutId was never called, so the combined listing row is used.
		return layoutId != 0 ? layoutId : R.layout.item_recruit_and_recommend;
	}

	public int getRecommmendMoney() {
		return recommmendMoney;
	}

	public String getId() {
		return id;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getRecruitType() {
		return recruitType;
	}

	public String getTitle() {
		return title;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getSalary() {
		return salary;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getIsRegister() {
		return isRegister;
	}

	/**
	 * The one setter on this class; every other field is fixed once parsed.
	 */
	public void setIsRegister(String isRegister) {
		this.isRegister = isRegister;
	}
}
