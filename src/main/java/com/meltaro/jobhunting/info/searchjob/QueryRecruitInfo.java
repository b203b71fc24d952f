/*
 * Runs a filtered, paged search for recruitment posts through the queryRecruit service and
 * collects the hits as RecruitItem objects. The caller fills the filter fields through the
 * setters, and requestParams copies every one of them into the body. responseData replaces the
 * contents of allItems with the returned page, or stores message on failure. No access token is
 * sent, and the user id comes from this object rather than from BaseInfo.
 */
package com.meltaro.jobhunting.info.searchjob;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.item.RecruitItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryRecruitInfo extends BaseAbsInfo {

	private String userId;
	private String key;
	private String provinceCode;
	private String cityCode;
	private String areaCode;
	private String salary;
	private String workyear;
	private String edu;
	private String socialWelfare;
	private String jobType;
	private String recruitId;
	private String industry;
	private String isRefresh;
	private int pageNo;
	private int pageSize;
	private String order_id;
	private String companyName;
	private String limitTime;
	private String sex;

	/**
	 * The same list instance is cleared and refilled on every success reply, so callers holding
	 * the reference from getAllItems see the newest page. setAllItems swaps in a different list,
	 * which later replies fill instead.
	 */
	private List<RecruitItem> allItems = new ArrayList<RecruitItem>();

	@Override
	public String requestUrl() {
		return Constant.mWebAddPort + "/service/queryRecruit.do";
	}

	@Override
	public JSONObject requestParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// With org.json, putting a null value drops the key, so any String filter left unset
			// is simply absent from the body. pageNo and pageSize are always sent and are 0 until
			// set.
			jsonObject.put("userId", userId);
			jsonObject.put("key", key);
			jsonObject.put("provinceCode", provinceCode);
			jsonObject.put("cityCode", cityCode);
			jsonObject.put("areaCode", areaCode);
			jsonObject.put("salary", salary);
			jsonObject.put("workyear", workyear);
			jsonObject.put("edu", edu);
			jsonObject.put("socialWelfare", socialWelfare);
			jsonObject.put("jobType", jobType);
			jsonObject.put("industry", industry);
			jsonObject.put("recruitId", recruitId);
			jsonObject.put("isRefresh", isRefresh);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("order_id", order_id);
			jsonObject.put("companyName", companyName);
			jsonObject.put("limitTime", limitTime);
			jsonObject.put("sex", sex);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@Override
	public void responseData(JSONObject jsonObject) {
		try {
			mResult = jsonObject.getString("result");
			if (mResult.equals("0")) {
				// Clearing happens only on result "0" and before parsing. An error reply leaves
				// the old page intact, and if entry i cannot be read or mapped, parsing stops and
				// the list holds entries 0 to i-1.
				allItems.clear();
				JSONArray listJA = jsonObject.getJSONArray("listArr");
				for (int i = 0; i < listJA.length(); i++) {
					JSONObject recruitItemJO = listJA.getJSONObject(i);
					// Each entry is turned back into text and handed to the shared BaseInfo.gson
					// instance, which maps it onto the RecruitItem fields.
					String item = recruitItemJO.toString();
					RecruitItem recruitItem = BaseInfo.gson.fromJson(item,
							RecruitItem.class);
					allItems.add(recruitItem);
				}
			} else {
				message = jsonObject.getString("message");
			}
		} catch (Exception e) {
			HWLog.e(TAG, "getData方法中-------->：e为：" + e);
		}

	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getSocialWelfare() {
		return socialWelfare;
	}

	public void setSocialWelfare(String socialWelfare) {
		this.socialWelfare = socialWelfare;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getRecruitId() {
		return recruitId;
	}

	public void setRecruitId(String recruitId) {
		this.recruitId = recruitId;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getIsRefresh() {
		return isRefresh;
	}

	public void setIsRefresh(String isRefresh) {
		this.isRefresh = isRefresh;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getEdu() {
		return edu;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}

	public List<RecruitItem> getAllItems() {
		return allItems;
	}

	public void setAllItems(List<RecruitItem> allItems) {
		this.allItems = allItems;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

}
