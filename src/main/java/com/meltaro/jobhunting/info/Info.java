/*
 * Implementations give the address and parameters to send, and responseData stores the reply's
 * result for requestResult.
 */
package com.meltaro.jobhunting.info;

import org.json.JSONObject;

/**
 * 一个接口请求：地址、参数、对返回数据的解析和请求结果
 */
public interface Info {

	public String requestUrl();

	public JSONObject requestParams();

	public void responseData(JSONObject jsonObject);

	/** "0" 成功，"1" 失败，"2" 超时，其余为服务器返回的 result */
	public String requestResult();

	public void setRequestResult(String result);
}
