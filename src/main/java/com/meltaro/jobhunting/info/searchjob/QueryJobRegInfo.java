/*
 * Loads the current user's job registration from the queryJobReg service and maps it to a
 * JobRegisterItem. The request carries only the shared BaseInfo user id and access token, so
 * nothing on this object must be set before sending. responseData then fills jobRegisterItem, or
 * message when the result is not "0".
 */
package com.meltaro.jobhunting.info.searchjob;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryJobRegInfo extends BaseAbsInfo {
	/**
	 * Declared here so the log lines from responseData are tagged with this class's own name.
	 */
	private final static String TAG = "QueryJobRegInfo";

	private JobRegisterItem jobRegisterItem;

	private String userId;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryJobReg.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", BaseInfo.userId);
			jsonObject.put("access_token", BaseInfo.accessToken);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if (mResult.equals("0")) {
				// "jobRegister" must be a JSON object; anything else throws, is logged below and
				// leaves jobRegisterItem unchanged.
				String jobRegisterJsonStr = jsonObject.getJSONObject("jobRegister")
						.toString();
				jobRegisterItem = BaseInfo.gson.fromJson(jobRegisterJsonStr, JobRegisterItem.class);
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "getData方法中-------->：e为：" + e);
		}
	}

	public JobRegisterItem getJobRegisterItem() {
		return jobRegisterItem;
	}

}
