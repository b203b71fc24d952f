/*
 * Sends userId, the old and new passwords and the access token in one request; the reply is
 * reduced to result and, for any result other than "0", message.
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用原密码修改登录密码
 */
public class UpdatePassWordInfo extends BaseAbsInfo {

	/**
	 * Supplied by the caller instead of BaseInfo.userId, while the token below still comes from
	 * BaseInfo.
	 */
	private String userId;
	private String oldPassWord;
	private String newPassWord;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/updatePassWord.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			// Both passwords go out as given; this class neither compares nor checks them.
			jsonObject.put("oldPassWord", oldPassWord);
			jsonObject.put("newPassWord", newPassWord);
			jsonObject.put("access_token", BaseInfo.accessToken);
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

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOldPassWord(String oldPassWord) {
		this.oldPassWord = oldPassWord;
	}

	public void setNewPassWord(String newPassWord) {
		this.newPassWord = newPassWord;
	}

}
