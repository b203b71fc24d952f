/*
 * Fetches one page of recruitment posts for a company from the queryOtherRecruitByCompanyId
 * service and collects them as RecruitItem objects. Callers set companyId, paging and the other
 * fields through the setters before the body is built. responseData then refills allItems on a
 * success reply, or records message otherwise.
 */
package com.meltaro.jobhunting.info.searchjob;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.RecruitItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryOtherRecruitByCompanyIdInfo extends BaseAbsInfo {

	private String userId = null;
	private String companyId = null;
	private int pageNo;
	private int pageSize;
	private String recruitId;
	private String isRefresh;

	/**
	 * Created once and reused: a successful reply clears and refills this same list, so a
	 * reference taken from getAllItems sees the new page.
	 */
	private List<RecruitItem> allItems = new ArrayList<RecruitItem>();

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryOtherRecruitByCompanyId.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Here the user id is this object's own field and no access token is sent; pageNo and
			// pageSize are 0 when never set.
			jsonObject.put("userId", userId);
			jsonObject.put("companyId", companyId);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("recruitId", recruitId);
			jsonObject.put("isRefresh", isRefresh);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if (mResult.equals("0")) {
				// The list is emptied only on success, so an error reply keeps the previous page.
				// It is emptied before parsing, so with three entries where the second is not an
				// object, getJSONObject throws and the list holds just the first.
				allItems.clear();
				JSONArray listJA = jsonObject.getJSONArray("listArr");
				for (int i = 0; i < listJA.length(); i++) {
					JSONObject recruitItemJO = listJA.getJSONObject(i);
					String item = recruitItemJO.toString();
					RecruitItem recruitItem = BaseInfo.gson.fromJson(item,
							RecruitItem.class);
					allItems.add(recruitItem);
				}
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

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getRecruitId() {
		return recruitId;
	}

	public void setRecruitId(String recruitId) {
		this.recruitId = recruitId;
	}

	public String getIsRefresh() {
		return isRefresh;
	}

	public void setIsRefresh(String isRefresh) {
		this.isRefresh = isRefresh;
	}

	public List<RecruitItem> getAllItems() {
		return allItems;
	}

	public void setAllItems(List<RecruitItem> allItems) {
		this.allItems = allItems;
	}

}
