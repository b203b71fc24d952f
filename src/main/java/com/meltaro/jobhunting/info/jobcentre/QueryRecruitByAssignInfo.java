/*
 * Requests one page of a service centre's recruit and recommend posts for the logged-in user,
 * sending BaseInfo.userId and BaseInfo.accessToken as they stand when requestParams runs. A "0"
 * result replaces allItems with the listArr page; any other result stores the server's message.
 */
package com.meltaro.jobhunting.info.jobcentre;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.RecruitAndRecommendItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询一个就业服务中心发布的招聘和有奖推荐，按 orderId 翻页：
 * isRefresh 为 "0" 取比 orderId 新的（orderId 为 "0" 取最新一页），为 "1" 取比它旧的
 */
public class QueryRecruitByAssignInfo extends BaseAbsInfo {

	private String id;
	/**
	 * orderId and isRefresh are strings; a null one is dropped from the request rather than sent
	 * as JSON null.
	 */
	private String orderId;
	private String isRefresh;
	private int pageSize;

	private List<RecruitAndRecommendItem> allItems = new ArrayList<RecruitAndRecommendItem>();

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryRecruitByAssign.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Read from the static fields at build time, so a LoginInfo reply with result "0" has
			// to be handled first for these to carry the current user.
			jsonObject.put("userId", BaseInfo.userId);
			jsonObject.put("id", id);
			jsonObject.put("orderId", orderId);
			jsonObject.put("isRefresh", isRefresh);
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
				// Refresh and load-more replies both replace the list, so a caller building a
				// longer list must copy the items out before sending the next request with the
				// same object.
				readListArr(jsonObject, RecruitAndRecommendItem.class, allItems);
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public List<RecruitAndRecommendItem> getAllItems() {
		return allItems;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setIsRefresh(String isRefresh) {
		this.isRefresh = isRefresh;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
