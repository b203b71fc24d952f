/*
 * Requests a page of a city's recommend posts without user id or token, sending cityCode,
 * order_id, isRefresh, pageNo and pageSize. A "0" reply replaces allItems with listArr parsed as
 * RecommendRecruitItem; other results keep the server's message.
 */
package com.meltaro.jobhunting.info.recommend;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询一个城市的有奖推荐职位，按 order_id 翻页：
 * isRefresh 为 "0" 取比 order_id 新的（order_id 为 "0" 取最新一页），为 "1" 取比它旧的
 */
public class QueryRecommendRecruitByObjectInfo extends BaseAbsInfo {

	private String cityCode;
	/**
	 * The key sent here is "order_id" with an underscore, while the service-centre recruit query
	 * uses "orderId".
	 */
	private String order_id;
	private String isRefresh;
	/**
	 * Sent alongside order_id and isRefresh; unset, pageNo goes out as 0.
	 */
	private int pageNo;
	private int pageSize;

	private List<RecommendRecruitItem> allItems = new ArrayList<RecommendRecruitItem>();

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryRecommendRecruitByObject.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityCode", cityCode);
			jsonObject.put("order_id", order_id);
			jsonObject.put("isRefresh", isRefresh);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if (mResult.equals("0")) {
				// Each reply replaces the list, so keeping a refreshed page above a load-more page
				// is up to the caller.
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

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setIsRefresh(String isRefresh) {
		this.isRefresh = isRefresh;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
