/*
 * Sends the installed version code and name to the update service and parses the reply. The system
 * parameter is always sent as "0", and the version fields come from the setters. On success the
 * updateSoftware object is parsed into an UpdateSoftwareItem and flag is read; otherwise the
 * server's message is kept.
 */
package com.meltaro.jobhunting.info.system;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.UpdateSoftwareItem;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QuerySoftwareUpdateInfo extends BaseAbsInfo{
	
	private String versionCode = null;
	private String system = null;
	private String versionName = null;

	@Override
	public String requestUrl() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(Constant.mWebAddPort).append("/service/querySoftwareUpdate.do");
		return sBuilder.toString();
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// An unset versionCode or versionName is dropped from the JSON, since put with null
			// removes the key.
			jsonObject.put("versionCode", versionCode);
			jsonObject.put("versionName", versionName);
			jsonObject.put("system", "0"); 
		} catch (JSONException e) {
			
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if(mResult.equals("0")){
				UpdateSoftwareItem updateSoftwareItem = BaseInfo.gson.fromJson(jsonObject.getString("updateSoftware"), UpdateSoftwareItem.class);
				String flag = jsonObject.getString("flag");
				
			}else{
				//错误
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "getData方法中-------->：e为：" + e);
		}
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * Stores the code in decimal string form, so 12 becomes "12".
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = String.valueOf(versionCode);
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

}
