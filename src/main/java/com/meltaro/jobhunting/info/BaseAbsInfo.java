/*
 * Holds the result and message that subclasses' responseData fills in, and gives them readListArr,
 * which turns the reply's listArr into typed items with the shared BaseInfo.gson.
 */
package com.meltaro.jobhunting.info;

import com.meltaro.jobhunting.BaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Info 的基类，保存服务器返回的 result 和 message
 */
public abstract class BaseAbsInfo implements Info {

	/**
	 * Simple name of the runtime subclass, used as the tag when responseData logs an error.
	 */
	protected String TAG = getClass().getSimpleName();

	protected String mResult;

	protected String message;

	@Override
	public String requestResult() {
		return mResult;
	}

	@Override
	public void setRequestResult(String result) {
		mResult = result;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * 清空 items，再放入返回数据里 listArr 数组按 type 解析出的各项（保持服务器的顺序）
	 */
	protected <T> void readListArr(JSONObject jsonObject, Class<T> type, List<? super T> items)
			throws JSONException {
		// Cleared before the array is read, so if "listArr" is missing the list is left empty and
		// the JSONException goes to the caller.
		items.clear();
		JSONArray listJA = jsonObject.getJSONArray("listArr");
		for (int i = 0; i < listJA.length(); i++) {
			// Each element is turned back into text so Gson can map it onto type.
			items.add(BaseInfo.gson.fromJson(listJA.getJSONObject(i).toString(), type));
		}
	}
}
