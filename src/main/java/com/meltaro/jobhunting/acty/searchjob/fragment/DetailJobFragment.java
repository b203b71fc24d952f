/*
 * Shows one job posting inside CompanyDetailsActy. onActivityCreated first finds the views, takes
 * the area database from the application and attaches an empty ItemAdapter to each welfare grid.
 * It then casts the host activity and fills everything from its RecruitItem in bindView. Each
 * field is converted in its own try block, so a bad or missing value only blanks that field.
 * Numeric codes index string arrays, area and job codes go through the database, and
 * comma-separated lists are split with one shared pattern.
 */
package com.meltaro.jobhunting.acty.searchjob.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.searchjob.CompanyDetailsActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.searchjob.QueryRecruitByIdInfo;
import com.meltaro.jobhunting.item.RecruitItem;
import com.meltaro.jobhunting.item.WelfareItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.TitleBar;

import java.util.regex.Pattern;

public class DetailJobFragment extends Fragment implements View.OnClickListener {
	protected final String TAG = "DetailJobFragment";
	protected Context mContext;

	// controller
	private TextView titleTV;
	private TextView issueTimeTV;
	private TextView browseNumTV;
	private TextView salaryTV;
	private TextView companyNameTV;
	private TextView workAddressTV;
	private TextView postTV;
	private TextView recruitNumTV;
	private TextView sexTV;
	private TextView ageTV;
	private TextView eduTV;
	private TextView workyearTV;
	private TextView workDescTV;
	private TextView addressTV;
	private GridView socialWelfareGV;
	private GridView otherWelfareGV;
	private ItemAdapter socialWelfareItemAdapter;
	private ItemAdapter otherWelfareItemAdapter;

	// api
	private ApiManager apiManager;
	private QueryRecruitByIdInfo queryRecruitByIdInfo = new QueryRecruitByIdInfo();

	// db
	private AreaDBManage areaDBManage;

	private String telephoneStr;

	private CompanyDetailsActy companyDetailsActy;

	private TitleBar titleBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent because the framework attaches the view; getView() then returns
		// it for initView.
		return inflater.inflate(R.layout.fragment_detail_job, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come before bindView, which fills the views and adapters created there.
		initView();
		companyDetailsActy = (CompanyDetailsActy) getActivity();
		bindView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		titleBar =  (TitleBar) getActivity().findViewById(R.id.acd_tb_title);
		titleTV = (TextView) getView().findViewById(R.id.fdj_tv_title);
		issueTimeTV = (TextView) getView().findViewById(R.id.fdj_tv_time);
		browseNumTV = (TextView) getView().findViewById(R.id.fdj_tv_number);
		salaryTV = (TextView) getView().findViewById(R.id.fdj_tv_salary);
		companyNameTV = (TextView) getView().findViewById(
				R.id.fdj_tv_compname2_content);
		workAddressTV = (TextView) getView().findViewById(
				R.id.fdj_tv_workaddress_content);
		postTV = (TextView) getView().findViewById(R.id.fdj_tv_post_content);
		recruitNumTV = (TextView) getView().findViewById(
				R.id.fdj_tv_recruitrmb_content);
		sexTV = (TextView) getView().findViewById(R.id.fdj_tv_sex_content);
		ageTV = (TextView) getView().findViewById(R.id.fdj_tv_age_content);
		eduTV = (TextView) getView().findViewById(
				R.id.fdj_tv_education_content);
		workyearTV = (TextView) getView().findViewById(
				R.id.fdj_tv_experience_content);
		socialWelfareGV = (GridView) getView().findViewById(
				R.id.fdj_gv_socialwelfare_content);
		otherWelfareGV = (GridView) getView().findViewById(
				R.id.fdj_gv_otherwelfare_content);
		workDescTV = (TextView) getView().findViewById(
				R.id.fdj_tv_jobdescription_content);
		addressTV = (TextView) getView().findViewById(
				R.id.fdj_tv_detail_address);

		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();

		// New adapters are made on each call, so welfare items added by an earlier bindView are
		// not carried over.
		socialWelfareItemAdapter = new ItemAdapter(getActivity());
		otherWelfareItemAdapter = new ItemAdapter(getActivity());
		socialWelfareGV.setAdapter(socialWelfareItemAdapter);
		otherWelfareGV.setAdapter(otherWelfareItemAdapter);

	}

	/**
	 * 绑定控件
	 */
	private void bindView() {
		RecruitItem recruitItem = companyDetailsActy.getRecruitItem();
		// With no recruit item only a toast appears, and every view keeps its layout text.
		if (recruitItem == null) {
			CustomToast.showToast(getActivity(), "获取职位详情异常，请重试！");
		} else {
			String pattern = ",";
			// The age field and both welfare lists share this one comma pattern.
			Pattern pat = Pattern.compile(pattern);
			String issueTimeStr = "";
			try {
				// The stored creation time is parsed to a date and then formatted by
				// Util.otherDate. A failure leaves the time empty, so the view shows only its
				// label.
				issueTimeStr = Util
						.otherDate(Util.converToDate(recruitItem.getCreatetime()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			String salaryStr = "";
			try {
				// Salary, education and work-experience codes are one-based: "1" selects element 0
				// of their arrays. A non-number or a code past the array's end is caught and
				// leaves that field empty.
				int salaryInt = Integer.parseInt(recruitItem.getSalary()) - 1;
				salaryStr = getResources().getStringArray(
						R.array.select_salary_personal)[salaryInt];
			} catch (Exception e) {
				e.printStackTrace();
			}
			String cityNameStr = "";
			try {
				String cityCode = recruitItem.getCityCode();
				// A missing or unknown code throws and is caught, leaving that name empty; which
				// names are empty decides the work address format below.
				cityNameStr = areaDBManage.getCity(cityCode).getName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String areaNameStr = "";
			try {
				String areaCode = recruitItem.getAreaCode();
				areaNameStr = areaDBManage.getArea(areaCode).getName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String sexStr = "";
			try {
				// Only an empty value, "1" or "2" set a text; any other code leaves sex empty.
				if(TextUtils.isEmpty(recruitItem.getSex())){
					sexStr = "不限";
				}else if (recruitItem.getSex().equals("1")) {
					sexStr = "男";
				} else if (recruitItem.getSex().equals("2")) {
					sexStr = "女";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			String postStr = "";
			try {
				String postCode = recruitItem.getJobType();
				// The job type code is resolved by getJob on the same area database.
				postStr = areaDBManage.getJob(postCode).getName();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String ageStr = "";
			try {
				// Age is "min,max". Pattern.split drops trailing empties, so "18," gives ["18"]
				// and "18岁以上"; ",35" gives ["", "35"] and "35岁以下"; "18,35" gives "18-35". An empty
				// string shows "不限", and a null age throws and is caught, leaving the text empty.
				String[] ageArr = pat.split(recruitItem.getAge());
				if(ageArr.length==0 || TextUtils.isEmpty(recruitItem.getAge())){
					ageStr = "不限";
				}else if (ageArr.length == 1) {
					ageStr = ageArr[0] + "岁以上";
				} else if (ageArr.length == 2) {
					if(TextUtils.isEmpty(ageArr[0])){
						ageStr = ageArr[1] + "岁以下";
					}else{
						ageStr = ageArr[0] + "-" + ageArr[1];
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			String eduStr = "";
			try {
				int eduInt = Integer.parseInt(recruitItem.getEdu()) - 1;
				eduStr = getResources().getStringArray(R.array.select_edu)[eduInt];
			} catch (Exception e) {
				e.printStackTrace();
			}
			String workyearStr = "";
			try {
				int workyearInt = Integer.parseInt(recruitItem.getWorkyear()) - 1;
				workyearStr = getResources().getStringArray(
						R.array.select_workExperience)[workyearInt];
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Each comma-separated code becomes one WelfareItem whose flag and name come from
				// Util. An empty string still splits into one empty code, giving the grid one
				// item, while a null list throws in split and leaves the grid empty.
				String[] socialWelfareArr = pat.split(recruitItem
						.getSocialWelfare());
				for (int i = 0; i < socialWelfareArr.length; i++) {
					WelfareItem welfareItem = new WelfareItem();
					String socialWelfareStr = socialWelfareArr[i];
					welfareItem.setFlag(Util.getSocialFlag(socialWelfareStr));
					welfareItem.setCode(socialWelfareStr);
					welfareItem.setName(Util.getSocialName(socialWelfareStr));
					welfareItem.setType("0");
					socialWelfareItemAdapter.add(welfareItem);
				}
				// The grid is told to refresh only after every item has been added.
				socialWelfareItemAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Built like the social list, but flag and name come from Util's other-welfare
				// lookups.
				String[] otherWelfareArr = pat
						.split(recruitItem.getOther());
				for (int i = 0; i < otherWelfareArr.length; i++) {
					WelfareItem welfareItem = new WelfareItem();
					String otherWelfareStr = otherWelfareArr[i];
					welfareItem.setFlag(Util.getOtherFlag(otherWelfareStr));
					welfareItem.setCode(otherWelfareStr);
					welfareItem.setName(Util.getOtherName(otherWelfareStr));
					welfareItem.setType("0");
					otherWelfareItemAdapter.add(welfareItem);
				}
				otherWelfareItemAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null telephone, description or address leaves its text empty.
			telephoneStr = recruitItem.getTelphone();

			titleTV.setText(recruitItem.getTitle());
			issueTimeTV.setText("发布时间：" + issueTimeStr);
			// The browse count and, below, the recruit count are shown with String.valueOf plus a
			// label or unit.
			browseNumTV.setText("浏览：" + String.valueOf(recruitItem.getBrowseNum()) + "次");
			salaryTV.setText(salaryStr);
			companyNameTV.setText(recruitItem.getCompanyName());
			// The two names are joined with a hyphen only when both are found. Otherwise whichever
			// one exists is shown alone, or the view is left empty.
			if (TextUtils.isEmpty(cityNameStr)) {
				workAddressTV.setText(areaNameStr);
			} else if (TextUtils.isEmpty(areaNameStr)) {
				workAddressTV.setText(cityNameStr);
			} else {
				workAddressTV.setText(cityNameStr + "-" + areaNameStr);
			}
			postTV.setText(postStr);
			recruitNumTV.setText(String.valueOf(recruitItem.getRecruitNum()) + "人");
			sexTV.setText(sexStr);
			ageTV.setText(ageStr);
			eduTV.setText(eduStr);
			workyearTV.setText(workyearStr);
			workDescTV.setText(recruitItem.getWorkDesc());
			addressTV.setText(recruitItem.getAddress());

		}
	}

	@Override
	public void onClick(View v) {
		// No id is handled, so every click falls to default and does nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * 解析社保福利
	 */
	private String getSocialFlag(String socialWelfareStr) {
		// Maps codes "1" to "5" to flags "0" to "4", and "6" to "1", so "4" gives "3". Anything
		// else keeps the default "0", including null, because equals is called on the constant.
		String flag = "0";
		if ("1".equals(socialWelfareStr)) {
			flag = "0";
		} else if ("2".equals(socialWelfareStr)) {
			flag = "1";
		} else if ("3".equals(socialWelfareStr)) {
			flag = "2";
		} else if ("4".equals(socialWelfareStr)) {
			flag = "3";
		} else if ("5".equals(socialWelfareStr)) {
			flag = "4";
		} else if ("6".equals(socialWelfareStr)) {
			flag = "1";
		}
		return flag;
	}

}
