/*
 * Asks the server for the current client endpoints and switches the app over to them. Each entry
 * of the clients array carries a type and a url. Type "1" replaces the HTTP service base in
 * Constant.mWebAddPort, and type "2" replaces the image base in Constant.downalImageUrl. Each url
 * is also saved in the account preferences, and other types are ignored.
 */
package com.meltaro.jobhunting.info.system;

import android.content.SharedPreferences;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBaseClientInfo extends BaseAbsInfo{
	
	private SharedPreferences myAccount;
	
	public QueryBaseClientInfo() {
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");
	}

	@Override
	public String requestUrl() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(Constant.mWebAddPort).append("/service/queryBaseClient.do");
		return sBuilder.toString();
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "0");
		} catch (JSONException e) {
			
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if(mResult.equals("0")){
				// Gson turns the untyped JSON array into a list of maps, one per client object,
				// read here by key.
				List<Map<String,String>> clients = BaseInfo.gson.fromJson(jsonObject.getString("clients"), ArrayList.class);
				for (int i = 0; i < clients.size(); i++) {
					Map<String,String> map = clients.get(i);
					String type = map.get("type");
					String url = map.get("url");
					if("1".equals(type)){
						// The current constant is the default, so when nothing is stored and the
						// url matches it, no write happens; the constant is reassigned either way,
						// so later requestUrl calls use the new base.
						String locationHttpUrl = myAccount.getString("httpServer2", Constant.mWebAddPort);
						if(!locationHttpUrl.equals(url)){
							SharedPreferences.Editor edit = myAccount.edit();
							edit.putString("httpServer2", url);
							edit.commit();
						}
						Constant.mWebAddPort = url;
					}else if("2".equals(type)){
						String locationFileUrl = myAccount.getString("fileServer2", Constant.downalImageUrl);
						if(!locationFileUrl.equals(url)){
							SharedPreferences.Editor edit = myAccount.edit();
							edit.putString("fileServer2", url);
							edit.commit();
						}
						Constant.downalImageUrl = url;
					}
				}
			}else{
				//错误
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "getData方法中-------->：e为：" + e);
		}
	}
	
	

}
