/*
 * Builds the only request shown that writes BaseInfo.userId and BaseInfo.accessToken; the other
 * requests read those fields when they build their parameters, so this reply has to be handled
 * before theirs.
 */
package com.meltaro.jobhunting.info.login;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录；成功时服务器在 "user" 里返回用户，
 * 其 id 和返回的 access_token 记入 BaseInfo，供之后的请求使用
 */
public class LoginInfo extends BaseAbsInfo {

	private String mUserName;
	private String mPassword;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/login.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("loginName", mUserName);
			jsonObject.put("passWord", mPassword);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if (mResult.equals("0")) {
				// getString throws if "user" or its "id" is missing; the next line then never runs
				// and accessToken keeps its old value.
				BaseInfo.userId = jsonObject.getJSONObject("user").getString("id");
				// Unlike getString above, optString does not throw when access_token is missing,
				// so a reply without it still records the user id.
				BaseInfo.accessToken = jsonObject.optString("access_token");
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}

}
