/*
 * Sends the current user's job registration form to the server, either creating a new record or
 * updating an existing one, and reads the outcome. Eleven setters fill the form fields;
 * requestParams copies them into JSON together with the user id and access token taken from
 * BaseInfo, and responseData keeps the result code and, on failure, the server's message.
 */
package com.meltaro.jobhunting.info.searchjob;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交当前用户的求职登记：isAdd 为 "1" 时新建，否则修改 id 这条；assignId 为登记所在的就业服务中心
 */
public class ModifyJobRegInfo extends BaseAbsInfo {

	private String id;
	private String isAdd;
	private String assignId;
	private String name;
	private String phone;
	private String card;
	private String sex;
	private String cityCode;
	private String areaCode;
	private String jobType;
	private String salary;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/modifyJobReg.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The identity values are read from static BaseInfo fields at call time, so calling
			// requestParams after those shared values change picks up the new ones.
			jsonObject.put("userId", BaseInfo.userId);
			// When id was never set, put receives null and org.json leaves the "id" key out; the
			// same holds for every field below that stays unset.
			jsonObject.put("id", id);
			jsonObject.put("isAdd", isAdd);
			jsonObject.put("assignId", assignId);
			jsonObject.put("name", name);
			jsonObject.put("phone", phone);
			jsonObject.put("card", card);
			jsonObject.put("sex", sex);
			jsonObject.put("cityCode", cityCode);
			jsonObject.put("areaCode", areaCode);
			jsonObject.put("jobType", jobType);
			jsonObject.put("salary", salary);
			jsonObject.put("access_token", BaseInfo.accessToken);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			// A reply missing "result", or missing "message" on failure, makes getString throw,
			// and the error is only logged.
			mResult = jsonObject.getString("result");
			if (!mResult.equals("0")) {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsAdd(String isAdd) {
		this.isAdd = isAdd;
	}

	public void setAssignId(String assignId) {
		this.assignId = assignId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

}
