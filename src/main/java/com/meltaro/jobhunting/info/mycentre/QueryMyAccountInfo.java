/*
 * Sends userId and the access token to the account query and keeps result and, when it is not "0",
 * message; the balance is not parsed here.
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询账户余额，调用方从返回的 JSON 里读 "money"
 */
public class QueryMyAccountInfo extends BaseAbsInfo {

	/**
	 * Set by the caller rather than read from BaseInfo.userId; left unset, the key is missing from
	 * the request.
	 */
	private String userId;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryMyAccount.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("access_token", BaseInfo.accessToken);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			// getString throws when "result" is absent; the catch logs it and mResult keeps its
			// earlier value.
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

}
