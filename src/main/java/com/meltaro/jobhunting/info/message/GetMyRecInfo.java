/*
 * Fetches one recommendation record of the logged-in user by myRecommendId; a "0" reply is mapped
 * by Gson from its "recommendRecruit" object into a RecommendRecruitItem, and any other result
 * leaves the server's message.
 */
package com.meltaro.jobhunting.info.message;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按推荐消息里的 id 取当前用户的一条推荐（职位连同被推荐人）
 */
public class GetMyRecInfo extends BaseAbsInfo {

	private String myRecommendId;
	/**
	 * Stays null until a reply with result "0" is parsed, and a later failed reply does not reset
	 * it.
	 */
	private RecommendRecruitItem recommendRecruitItem;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/getMyRec.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", BaseInfo.userId);
			jsonObject.put("myRecommendId", myRecommendId);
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
				// The nested object is turned back into text because Gson is given a string here,
				// not the org.json tree.
				recommendRecruitItem = BaseInfo.gson.fromJson(jsonObject
						.getJSONObject("recommendRecruit").toString(), RecommendRecruitItem.class);
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public RecommendRecruitItem getRecommendRecruitItem() {
		return recommendRecruitItem;
	}

	public void setMyRecommendId(String myRecommendId) {
		this.myRecommendId = myRecommendId;
	}

}
