/*
 * Read-only transaction record whose fields are raw server strings: the order id, the type code,
 * the amount and the timestamp.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

/**
 * 一条交易记录，由 Gson 按服务器 JSON 的键填充；
 * 未指定行布局时使用 item_payment_detail
 */
public class ConsumptionLogItem extends Item {

	private static final long serialVersionUID = 1L;

	private String order_id;	// 排序号
	private String type;	// 交易类型，"0" 支付宝充值 … "13" 师徒收入
	private String money;
	private String createtime;	// yyyy-MM-dd HH:mm:ss

	@Override
	public int getItemLayoutId() {
		int layoutId = super.getItemLayoutId();
		// Honours a layout set with setLayoutId; zero means unset and falls back to the detail
		// row.
		return layoutId != 0 ? layoutId : R.layout.item_payment_detail;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}

	public String getCreatetime() {
		return createtime;
	}
}
