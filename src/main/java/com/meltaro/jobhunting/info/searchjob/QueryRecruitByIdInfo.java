/*
 * Looks up a single recruitment post by id through the queryRecruitById service and returns it as
 * a RecruitItem. Only recruitId comes from this object when the request is built; user id and
 * token are read from the shared BaseInfo state. responseData stores the mapped post in
 * recruitItem, or the server message when result is not "0".
 */
package com.meltaro.jobhunting.info.searchjob;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.RecruitItem;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryRecruitByIdInfo extends BaseAbsInfo {

	private String userId;
	private String recruitId;
	private String access_token;

	private RecruitItem recruitItem;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryRecruitById.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", BaseInfo.userId);
			jsonObject.put("recruitId", recruitId);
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
				// The post sits under "recruitVo" as a JSON object. It is turned back into text so
				// gson can map it, and any failure is logged below and leaves recruitItem at its
				// earlier value.
				String recruitItemJsonStr = jsonObject.getJSONObject(
						"recruitVo").toString();
				recruitItem = BaseInfo.gson.fromJson(recruitItemJsonStr,
						RecruitItem.class);
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "getData方法中-------->：e为：" + e);
		}

	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRecruitId() {
		return recruitId;
	}

	public void setRecruitId(String recruitId) {
		this.recruitId = recruitId;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public RecruitItem getRecruitItem() {
		return recruitItem;
	}

	public void setRecruitItem(RecruitItem recruitItem) {
		this.recruitItem = recruitItem;
	}

}
