/*
 * Fetches one recommend post by recommendRecruitId for the logged-in user, with BaseInfo.userId
 * and the token read at build time. A "0" reply is mapped by Gson from "recommendRecruit" into
 * recommendRecruitItem; otherwise the server's message is kept.
 */
package com.meltaro.jobhunting.info.recommend;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按 id 取一个有奖推荐职位；当前用户推荐过它时还带着推荐记录
 */
public class QueryRecommendRecruitByIdInfo extends BaseAbsInfo {

	private String recommendRecruitId;
	/**
	 * Null until a successful reply; a later failed reply leaves the previous item in place.
	 */
	private RecommendRecruitItem recommendRecruitItem;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryRecommendRecruitById.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", BaseInfo.userId);
			jsonObject.put("recommendRecruitId", recommendRecruitId);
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
				// If "recommendRecruit" is missing, getJSONObject throws and the field keeps its
				// earlier value, while mResult already reads "0".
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

	public void setRecommendRecruitId(String recommendRecruitId) {
		this.recommendRecruitId = recommendRecruitId;
	}

}
