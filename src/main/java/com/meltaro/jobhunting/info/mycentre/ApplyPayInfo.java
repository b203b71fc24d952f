/*
 * Sends the payout request for one recommendation log and records just the outcome: result, plus
 * the server's message when result is not "0".
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 被推荐人试用期满后，推荐人为这条推荐记录申请付推荐金
 */
public class ApplyPayInfo extends BaseAbsInfo {

	/**
	 * Not taken from BaseInfo.userId, so the caller must set it before requestParams runs.
	 */
	private String userId;
	private String recommendLogId;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/applyPay.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("recommendLogId", recommendLogId);
			// The token still comes from BaseInfo, so it belongs to whoever logged in last.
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

	public void setRecommendLogId(String recommendLogId) {
		this.recommendLogId = recommendLogId;
	}

}
