/*
 * Sends a login name and a new password to reset the account, and reads the outcome. Both setters
 * should run before requestParams, which copies the two fields into JSON; responseData stores the
 * result code and, only when it is not "0", the server's message.
 */
package com.meltaro.jobhunting.info.register;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：验证码通过后给登录帐号设新密码
 */
public class LosePassWordInfo extends BaseAbsInfo {

	private String loginName;
	private String newPassWord;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/losePassWord.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("loginName", loginName);
			jsonObject.put("newPassWord", newPassWord);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			// A successful reply carries no payload, so a "0" result leaves message untouched.
			if (!mResult.equals("0")) {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setNewPassWord(String newPassWord) {
		this.newPassWord = newPassWord;
	}

}
