/*
 * Extends the recruitment record with referral details. It reuses RecruitItem's fields and layout
 * logic and only swaps the default row layout.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

/**
 * 有奖推荐的招聘：招聘职位加上推荐金和公司介绍，由 Gson 按服务器 JSON 的键填充；
 * “我的推荐”里还带着被推荐人和推荐记录。未指定行布局时使用 item_reward_recommend
 */
public class RecommendRecruitItem extends RecruitItem {

	private static final long serialVersionUID = 1L;

	private String companyDesc;
	private String payCondition;	// 付款条件（试用期）档次，从 1 开始
	private String recommendLogId;	// 推荐记录 id
	private String recommendMan;	// 被推荐人姓名
	private String recommendTel;	// 被推荐人电话
	/**
	 * Stored as an int, so a missing amount reads as 0.
	 */
	private int recommendMoney;	// 推荐金（元）

	@Override
	protected int defaultLayoutId() {
		// RecruitItem.getItemLayoutId calls this only when no layout was set, so an explicit
		// setLayoutId still wins.
		return R.layout.item_reward_recommend;
	}

	public int getRecommendMoney() {
		return recommendMoney;
	}

	public String getCompanyDesc() {
		return companyDesc;
	}

	public String getPayCondition() {
		return payCondition;
	}

	public String getRecommendLogId() {
		return recommendLogId;
	}

	public String getRecommendMan() {
		return recommendMan;
	}

	public String getRecommendTel() {
		return recommendTel;
	}
}
