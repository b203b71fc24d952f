/*
 * Requests one page of a user's recommendation records by userId, pageNo and pageSize plus the
 * access token; a "0" reply parses listArr into RecommendRecruitItem objects in allItems, and any
 * other result keeps the server's message.
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户的推荐记录，一次一页；每项是被推荐的职位连同被推荐人
 */
public class QueryMyRecommedInfo extends BaseAbsInfo {

	private String userId;
	/**
	 * Int fields, so an unset page number is sent as 0 rather than left out.
	 */
	private int pageNo;
	private int pageSize;

	private List<RecommendRecruitItem> allItems = new ArrayList<RecommendRecruitItem>();

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryMyRecommed.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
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
				// allItems is cleared before parsing, so appending pages for a scrolling list has
				// to be done by the caller from getAllItems.
				readListArr(jsonObject, RecommendRecruitItem.class, allItems);
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public List<RecommendRecruitItem> getAllItems() {
		return allItems;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
