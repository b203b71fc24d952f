/*
 * Packs userId, the user JSON string, the head picture file and the token into one parameter
 * object; on a "0" reply Gson maps the returned "user" object into userItem, otherwise the
 * server's message is kept.
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人资料：user 是 UserItem 的 JSON，headPic 为新头像文件（可为空），
 * 以 multipart 发送（HttpApi.doPostWithFile）；成功后 getUserItem() 为服务器保存后的用户
 */
public class ModifyUserInfo extends BaseAbsInfo {

	private String userId;
	/**
	 * Holds already serialized JSON text and is put as a string value, so it sits in the
	 * parameters as text rather than as a nested object.
	 */
	private String user;
	private File headPic;
	private UserItem userItem;

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/modifyUser.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("user", user);
			// The File object itself is stored in the JSONObject, not its contents; a null headPic
			// leaves the key out.
			jsonObject.put("headPic", headPic);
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
				userItem = BaseInfo.gson.fromJson(jsonObject.getJSONObject("user")
						.toString(), UserItem.class);
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public UserItem getUserItem() {
		return userItem;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setHeadPic(File headPic) {
		this.headPic = headPic;
	}

}
