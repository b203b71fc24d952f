/*
 * Requests a verification code for a phone number and keeps what the server returns. Callers set
 * the phone and the isUpdate flag first; requestParams packs both into JSON, and responseData
 * records the result code, then reads "code" when the result is "0" or the server's "message"
 * otherwise.
 */
package com.meltaro.jobhunting.info.register;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向手机号发验证码；isUpdate "0" 为注册，"1" 为找回密码。成功后 getCode() 为验证码
 */
public class GetRegisterCodeInfo extends BaseAbsInfo {

	private String mPhone;
	private String isUpdate;
	private String code;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/getRegisterCode.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", mPhone);
			jsonObject.put("isUpdate", isUpdate);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if (mResult.equals("0")) {
				// If a key is missing, getString throws and the catch below only logs it, so code
				// or message keeps its previous value.
				code = jsonObject.getString("code");
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public String getCode() {
		return code;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

}
