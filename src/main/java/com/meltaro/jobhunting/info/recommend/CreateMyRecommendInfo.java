/*
 * Submits a recommendation of one person for the post given by recommendId, with the person's
 * name, phone, sex and job type, plus BaseInfo.userId and the token for the recommender. Result
 * and, when it is not "0", message are all that is read back.
 */
package com.meltaro.jobhunting.info.recommend;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户为一个有奖推荐职位推荐一个人
 */
public class CreateMyRecommendInfo extends BaseAbsInfo {

	private String recommendId;
	private String userName;
	private String telphone;
	private String sex;
	/**
	 * All fields are strings passed through unchecked; a null one is left out of the JSON.
	 */
	private String jobType;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/createMyRecommend.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", BaseInfo.userId);
			jsonObject.put("recommendId", recommendId);
			jsonObject.put("userName", userName);
			jsonObject.put("telphone", telphone);
			jsonObject.put("sex", sex);
			jsonObject.put("jobType", jobType);
			jsonObject.put("access_token", BaseInfo.accessToken);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			// Nothing else in the reply is read, so the created record's details are not available
			// from this object.
			if (!mResult.equals("0")) {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

}
