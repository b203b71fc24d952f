/*
 * Read-only referral-fee bill line whose row layout depends on its payment status.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

/**
 * 一条推荐金账单，由 Gson 按服务器 JSON 的键填充；
 * 已付款（status 为 "4"）的用 item_bill_recommend_money_pay，其余用 item_bill_recommend_money_unpay
 */
public class MoneyLogsItem extends Item {

	private static final long serialVersionUID = 1L;

	private String order_id;	// 排序号
	private String status;	// "2" 已入职、待付款，"4" 已付款
	private String companyName;
	private String userName;	// 被推荐人
	private String money;	// 推荐金（元）
	private String payCondition;	// 试用期档次："1" 两周，"2" 三个月，"3" 六个月
	private String timeRemaining;	// 距付款的剩余天数

	@Override
	public int getItemLayoutId() {
		int layoutId = super.getItemLayoutId();
		// A layout set through setLayoutId overrides the status-based choice.
		if (layoutId != 0) {
			return layoutId;
		}
		// Only "4" selects the paid layout. "2", any other value or a null status all get the
		// unpaid one, and calling equals on the literal keeps a null status from throwing.
		return "4".equals(status) ? R.layout.item_bill_recommend_money_pay
				: R.layout.item_bill_recommend_money_unpay;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getUserName() {
		return userName;
	}

	public String getMoney() {
		return money;
	}

	public String getPayCondition() {
		return payCondition;
	}

	public String getTimeRemaining() {
		return timeRemaining;
	}
}
