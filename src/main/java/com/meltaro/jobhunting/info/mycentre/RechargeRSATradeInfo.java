/*
 * Builds the recharge order request from userId, money and the access token; responseData records
 * result and, when it is not "0", the server's message, and reads no order fields.
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为充值建一笔支付宝订单；调用方直接用 HttpApi 发送，从返回的 JSON 里读订单字段
 */
public class RechargeRSATradeInfo extends BaseAbsInfo {

	/**
	 * Set by the caller, not taken from BaseInfo.userId.
	 */
	private String userId;
	/**
	 * Kept as a string and passed unchanged, so the amount's format is the caller's choice.
	 */
	private String money;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/rechargeRSATrade.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("money", money);
			jsonObject.put("access_token", BaseInfo.accessToken);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if (!mResult.equals("0")) {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
