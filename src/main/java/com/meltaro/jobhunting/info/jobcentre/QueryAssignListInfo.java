/*
 * Builds the paged service-centre request for one city and, when the reply's result is "0",
 * refills allItems from listArr; otherwise it keeps the server's message. It sends neither
 * BaseInfo.userId nor the access token.
 */
package com.meltaro.jobhunting.info.jobcentre;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.EmpServiceItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询一个城市的就业服务中心，一次一页，成功后 allItems 换成这一页
 */
public class QueryAssignListInfo extends BaseAbsInfo {

	/**
	 * A null cityCode is left out of the request, because JSONObject.put removes a key whose value
	 * is null.
	 */
	private String cityCode;
	/**
	 * pageNo and pageSize go out as numbers; unset, they are sent as 0.
	 */
	private int pageNo;
	private int pageSize;

	private List<EmpServiceItem> allItems = new ArrayList<EmpServiceItem>();

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryAssignList.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityCode", cityCode);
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
				readListArr(jsonObject, EmpServiceItem.class, allItems);
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			// A missing "result" or "message" key, or a list element Gson cannot map, ends here
			// and is only logged; if "result" itself was absent, mResult keeps its earlier value.
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	/**
	 * Returns the live list, which the next successful reply clears and refills in place.
	 */
	public List<EmpServiceItem> getAllItems() {
		return allItems;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
