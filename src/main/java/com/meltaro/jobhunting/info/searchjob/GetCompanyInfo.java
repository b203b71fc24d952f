/*
 * Fetches one company's details from the getCompanyInfo service and turns the reply into a
 * CompanyItem. requestParams builds the body from companyId plus the shared BaseInfo user id and
 * access token. responseData then fills companyItem on success, or message otherwise.
 */
package com.meltaro.jobhunting.info.searchjob;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.CompanyItem;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCompanyInfo extends BaseAbsInfo {

	private String userId = null;
	private String companyId = null;
	private CompanyItem companyItem;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/getCompanyInfo.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// User id and token are read from the shared BaseInfo state, so only companyId comes
			// from this object.
			jsonObject.put("userId", BaseInfo.userId);
			jsonObject.put("companyId", companyId);
			jsonObject.put("access_token", BaseInfo.accessToken);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			// Result "0" is the success code: companyItem is mapped from the "company" value,
			// while any other code only records the server's message.
			if (mResult.equals("0")) {
				String companyInfo = jsonObject.getString("company");
				companyItem = BaseInfo.gson.fromJson(companyInfo, CompanyItem.class);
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

	public CompanyItem getCompanyItem() {
		return companyItem;
	}

	public void setCompanyItem(CompanyItem companyItem) {
		this.companyItem = companyItem;
	}

}
