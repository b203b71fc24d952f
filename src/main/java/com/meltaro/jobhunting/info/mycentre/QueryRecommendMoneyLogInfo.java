/*
 * Requests one page of the logged-in user's recommend-money bills with optional filters, sending
 * BaseInfo.userId and the token read when requestParams runs. A "0" reply refills allItems with
 * MoneyLogsItem entries from listArr, and other results keep only the server's message.
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.MoneyLogsItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询当前用户的推荐金账单，一次一页。status 为账单状态；lately "1" 最近一周、"2" 最近一个月；
 * startDate、endDate 为 "年-月" 的月份范围；为空的条件不发送
 */
public class QueryRecommendMoneyLogInfo extends BaseAbsInfo {

	private String status;
	private String lately;
	private String startDate;
	private String endDate;
	private String pageNum;
	private String pageSize;

	private List<MoneyLogsItem> allItems = new ArrayList<MoneyLogsItem>();

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryRecommendMoneyLog.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", BaseInfo.userId);
			jsonObject.put("status", status);
			jsonObject.put("lately", lately);
			// The month strings pass through as the caller wrote them; no format check is made
			// here.
			jsonObject.put("startDate", startDate);
			jsonObject.put("endDate", endDate);
			// pageNum and pageSize are strings, matching the transaction log request rather than
			// the int-paged ones.
			jsonObject.put("pageNum", pageNum);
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
				// A listArr element Gson cannot map throws partway, leaving allItems with just the
				// items added before it.
				readListArr(jsonObject, MoneyLogsItem.class, allItems);
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	/**
	 * Same list instance across calls; the next successful reply clears it before adding the new
	 * page.
	 */
	public List<MoneyLogsItem> getAllItems() {
		return allItems;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLately(String lately) {
		this.lately = lately;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

}
