/*
 * Requests one page of the logged-in user's transaction log, sending BaseInfo.userId and the
 * access token read at build time. A "0" reply replaces allItems with listArr parsed as
 * ConsumptionLogItem; anything else keeps the message.
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.ConsumptionLogItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询当前用户的交易记录，一次一页；type 为逗号分隔的交易类型，为空时查全部
 */
public class QueryConsumptionLogInfo extends BaseAbsInfo {

	private String type;
	/**
	 * pageNum and pageSize are strings here, unlike the int paging fields of the city and
	 * recommend queries, so they go out as JSON strings and are omitted while null.
	 */
	private String pageNum;
	private String pageSize;

	private List<ConsumptionLogItem> allItems = new ArrayList<ConsumptionLogItem>();

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryConsumptionLog.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", BaseInfo.userId);
			// A null type drops the key, while an empty string is still sent.
			jsonObject.put("type", type);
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
				readListArr(jsonObject, ConsumptionLogItem.class, allItems);
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	/**
	 * Returns the shared list; keep a copy to hold a page across the next request.
	 */
	public List<ConsumptionLogItem> getAllItems() {
		return allItems;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

}
