/*
 * Full recruitment post record. Nearly all fields are read-only strings carrying raw values such
 * as tier numbers, code lists and timestamps; only isSubmit can be changed. getItemLayoutId
 * prefers a layout set with setLayoutId and otherwise asks defaultLayoutId, which
 * RecommendRecruitItem overrides to reuse all of this with a different row.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;

/**
 * 招聘职位，由 Gson 按服务器 JSON 的键填充；
 * 未指定行布局时使用 item_search_job
 */
public class RecruitItem extends Item {

	/**
	 * RecommendRecruitItem declares its own serial version; both are 1L.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String order_id;	// 排序号，分页时作为锚点
	private String companyId;
	private String companyName;
	private String title;
	private String jobType;	// 岗位代码
	private String cityCode;
	private String areaCode;
	private String address;
	private String salary;	// 薪资档次，从 1 开始
	private String sex;	// "1" 男，"2" 女，空为不限
	private String age;	// "最小,最大"，一端可空
	private String edu;	// 学历档次，从 1 开始
	private String workyear;	// 工作经验档次，从 1 开始
	private String recruitNum;	// 招聘人数
	private String socialWelfare;	// 社会保险代码，逗号分隔
	private String other;	// 其他福利代码，逗号分隔
	private String workDesc;
	private String linkman;
	private String telphone;
	private String browseNum;	// 浏览次数
	private String createtime;	// yyyy-MM-dd HH:mm:ss
	private String refreshTime;	// yyyy-MM-dd HH:mm:ss
	private String isSubmit;	// 非空表示当前用户已报名

	@Override
	public int getItemLayoutId() {
		int layoutId = super.getItemLayoutId();
		// Only when the base returns 0 is defaultLayoutId consulted, so subclasses change the
		// fallback without touching this check. For example, a plain RecruitItem with no layout
		// set gets item_search_job.
		return layoutId != 0 ? layoutId : defaultLayoutId();
	}

	/** 未指定行布局时使用的布局 */
	protected int defaultLayoutId() {
		// Override in subclasses to pick another fallback row.
		return R.layout.item_search_job;
	}

	public String getId() {
		return id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getTitle() {
		return title;
	}

	public String getJobType() {
		return jobType;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAddress() {
		return address;
	}

	public String getSalary() {
		return salary;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getEdu() {
		return edu;
	}

	public String getWorkyear() {
		return workyear;
	}

	public String getRecruitNum() {
		return recruitNum;
	}

	public String getSocialWelfare() {
		return socialWelfare;
	}

	public String getOther() {
		return other;
	}

	public String getWorkDesc() {
		return workDesc;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getBrowseNum() {
		return browseNum;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public String getIsSubmit() {
		return isSubmit;
	}

	/**
	 * The only setter here, so the applied-for flag is the one field that can change after
	 * parsing.
	 */
	public void setIsSubmit(String isSubmit) {
		this.isSubmit = isSubmit;
	}
}
