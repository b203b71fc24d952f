/*
 * Submits the current user's application for one recruitment post and reads the outcome. Callers
 * set the post id, the isAdd flag and the personal details; requestParams merges them with the
 * user id and access token held in BaseInfo, and responseData records the result code plus the
 * server's message on failure.
 */
package com.meltaro.jobhunting.info.searchjob;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户报名一个职位；isAdd 为 "1" 时同时用所填资料建立求职登记
 */
public class AddSubmitRegInfo extends BaseAbsInfo {

	private String recruitId;
	private String isAdd;
	private String name;
	private String phone;
	private String card;
	private String sex;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/addSubmitReg.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// userId and access_token are read from the static BaseInfo fields each time
			// requestParams runs; they are not stored on this object.
			jsonObject.put("userId", BaseInfo.userId);
			jsonObject.put("recruitId", recruitId);
			jsonObject.put("isAdd", isAdd);
			// Details left unset are null, which makes org.json omit their keys from the request.
			jsonObject.put("name", name);
			jsonObject.put("phone", phone);
			jsonObject.put("card", card);
			jsonObject.put("sex", sex);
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

	public void setRecruitId(String recruitId) {
		this.recruitId = recruitId;
	}

	public void setIsAdd(String isAdd) {
		this.isAdd = isAdd;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

}
