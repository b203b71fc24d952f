/*
 * Sends a withdrawal request built from the caller's account, bank, money, name and type together
 * with BaseInfo.userId and the access token; the reply yields a result, plus a message when it is
 * not "0".
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把账户余额提现到银行卡或支付宝帐号
 */
public class GetMoneyInfo extends BaseAbsInfo {

	private String account;
	private String bank;
	/**
	 * money travels as a string, so the amount is sent exactly as the caller formats it, with no
	 * numeric check here.
	 */
	private String money;
	private String name;
	private String type;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/getMoney.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", BaseInfo.userId);
			jsonObject.put("account", account);
			// Any field left null is omitted from the JSON, since JSONObject.put removes the key
			// for a null value.
			jsonObject.put("bank", bank);
			jsonObject.put("money", money);
			jsonObject.put("name", name);
			jsonObject.put("type", type);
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

	public void setAccount(String account) {
		this.account = account;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

}
