/*
 * Registers an account from a phone number and a password, and reads the outcome. The two setters
 * fill the fields that requestParams sends as "phone" and "passWord"; responseData keeps the
 * result code and, when it is not "0", the server's message.
 */
package com.meltaro.jobhunting.info.register;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用手机号和密码注册，手机号即登录帐号
 */
public class RegisterInfo extends BaseAbsInfo {

	private String mPhone;
	private String mPassWord;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/register.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A field whose setter was never called is null, and org.json drops the key instead of
			// sending it.
			jsonObject.put("phone", mPhone);
			jsonObject.put("passWord", mPassWord);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if (!mResult.equals("0")) {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public void setmPassWord(String mPassWord) {
		this.mPassWord = mPassWord;
	}

}
