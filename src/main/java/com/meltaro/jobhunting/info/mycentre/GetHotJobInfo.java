/*
 * Requests the hot job list with no parameters; a "0" reply refills allItems from listArr and
 * rewrites the HotJobItem cache table from it, while other results keep only the server's message.
 */
package com.meltaro.jobhunting.info.mycentre;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.annotation.utils.CursorUtil;
import com.meltaro.jobhunting.db.DataCacheDBManage;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.HotJobItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 取热门职位；成功后 allItems 换成服务器下发的职位，并写入缓存库
 */
public class GetHotJobInfo extends BaseAbsInfo {

	private List<HotJobItem> allItems = new ArrayList<HotJobItem>();

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/getHotJob.do";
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
				readListArr(jsonObject, HotJobItem.class, allItems);
				// 缓存库里只留这一次下发的列表，界面打开时先显示它
				DataCacheDBManage dataCacheDBManage = JobHuntingApp.getInstance().getCacheDataDBManage();
				// If reading listArr threw, control is already in the catch and the old cached
				// rows stay.
				dataCacheDBManage.clear(CursorUtil.getTableName(HotJobItem.class));
				for (HotJobItem item : allItems) {
					dataCacheDBManage.insert(item);
				}
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "responseData方法中-------->：e为：" + e);
		}
	}

	/**
	 * Returns the same list instance each time; a later successful reply clears and refills it.
	 */
	public List<HotJobItem> getAllItems() {
		return allItems;
	}

}
