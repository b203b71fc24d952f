/*
 * Requests the hot city list with an empty parameter object. On a "0" reply it parses listArr as
 * HotCityItem into allItems, then replaces the HotCityItem table in the app's cache database with
 * those items.
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.annotation.utils.CursorUtil;
import com.meltaro.jobhunting.db.DataCacheDBManage;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.HotCityItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 取热门城市；成功后 allItems 换成服务器下发的城市（HotCityItem），并写入缓存库
 */
public class GetHotCityInfo extends BaseAbsInfo {

	/**
	 * Typed as CityItem yet filled with HotCityItem objects, which readListArr's List<? super T>
	 * parameter permits because HotCityItem is a CityItem.
	 */
	private List<CityItem> allItems = new ArrayList<CityItem>();

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/getHotCity.do";
	}

	@Override
	public JSONObject requestParams() {
		return new JSONObject();
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if (mResult.equals("0")) {
				readListArr(jsonObject, HotCityItem.class, allItems);
				// 缓存库里只留这一次下发的列表，界面打开时先显示它
				DataCacheDBManage dataCacheDBManage = JobHuntingApp.getInstance().getCacheDataDBManage();
				// Runs only after readListArr has returned, so a reply whose listArr cannot be
				// read leaves the cached rows as they were.
				dataCacheDBManage.clear(CursorUtil.getTableName(HotCityItem.class));
				for (CityItem item : allItems) {
					dataCacheDBManage.insert(item);
				}
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	public List<CityItem> getAllItems() {
		return allItems;
	}

}
