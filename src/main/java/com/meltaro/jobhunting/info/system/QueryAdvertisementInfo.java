/*
 * Fetches the advertisement list and mirrors it into the local advertisement cache table.
 * requestParams sends the maxId set by the caller. responseData uses the reply's isUpdate flag to
 * leave the cache alone, clear it, or clear and refill it, caching each item's image and
 * collecting the items in allItems. A returned maxId is then saved in the baseData preferences.
 */
package com.meltaro.jobhunting.info.system;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.db.DataCacheDBManage;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.AdvertisementItem;
import com.meltaro.jobhunting.utils.FileCache;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryAdvertisementInfo extends BaseAbsInfo{
	
	protected static final String TAG = "QueryAdvertisementInfo";
	private String maxId;
	private ArrayList<AdvertisementItem> allItems = new ArrayList<AdvertisementItem>();
	private String isUpdate;
	private DataCacheDBManage dataCacheDBManage;

	@Override
	public String requestUrl() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(Constant.mWebAddPort).append("/service/queryAdvertisement.do");
		return sBuilder.toString();
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so an unset maxId sends an empty
			// object.
			jsonObject.put("maxId", maxId);
		} catch (JSONException e) {
			
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if(mResult.equals("0")){
				isUpdate = jsonObject.getString("isUpdate");
				// Nothing changed: return early, leaving the cache, allItems and the saved maxId
				// untouched.
				if("0".equals(isUpdate)){
					return;
				}
				
				JSONArray jsonArray = jsonObject.getJSONArray("updateArr");
				dataCacheDBManage = JobHuntingApp.getInstance().getCacheDataDBManage();
				// The table is cleared before the loop, so an exception partway through leaves
				// only the items inserted so far and also skips the maxId save.
				if("1".equals(isUpdate) && jsonArray.length() != 0){
					dataCacheDBManage.clear("tab_advertisement_cache");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject groupJO = jsonArray.getJSONObject(i);
						AdvertisementItem advertisementItem = BaseInfo.gson.fromJson(groupJO.toString(), AdvertisementItem.class);
						// The image URL is the image server base plus the item's img_path; the
						// local path returned by the cache is stored on the item before insert.
						String picPath = FileCache.getInstance().addBitmapCache(Constant.downalImageUrl + advertisementItem.getImg_path());
						advertisementItem.setPicPath(picPath);
						advertisementItem.insert();
						allItems.add(advertisementItem);
					}
				}else if("1".equals(isUpdate) && jsonArray.length() == 0){
					dataCacheDBManage.clear("tab_advertisement_cache");
				}
				
				String maxId = "";
				// Kept in its own try so a missing maxId only skips the save below instead of
				// reaching the outer handler.
				try {
					maxId = jsonObject.getString("maxId");
				} catch (Exception e) {
					
				}
				if(!TextUtils.isEmpty(maxId)){
					SharedPreferences baseDataSPF = ConfigSPF.getInstance().getConfigSPF("baseData");
					baseDataSPF.edit().putString("max_advertisement_id", maxId).commit();
				}

			}else{
				//错误
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "getData方法中-------->：e为：" + e);
		}
	}
	
	
	
	public String getMaxId() {
		return maxId;
	}

	public void setMaxId(String maxId) {
		this.maxId = maxId;
	}

	public ArrayList<AdvertisementItem> getAllItems() {
		return allItems;
	}

	public void setAllItems(ArrayList<AdvertisementItem> allItems) {
		this.allItems = allItems;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

}
