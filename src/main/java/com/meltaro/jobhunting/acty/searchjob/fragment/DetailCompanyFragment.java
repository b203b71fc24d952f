/*
 * Shows a company's profile inside CompanyDetailsActy and links to that company's other job
 * postings. Once the host activity exists, onActivityCreated gets the shared ApiManager and area
 * database, finds the text views, then fills them from the activity's CompanyItem and RecruitItem.
 * Stored codes become display text through string arrays and database lookups. The company and
 * recruit ids saved during that fill are read later by onClick, which passes them to OtherJobActy.
 */
package com.meltaro.jobhunting.acty.searchjob.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.searchjob.CompanyDetailsActy;
import com.meltaro.jobhunting.acty.share.OtherJobActy;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.searchjob.GetCompanyInfo;
import com.meltaro.jobhunting.info.searchjob.QueryRecruitByIdInfo;
import com.meltaro.jobhunting.item.CompanyItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.widget.TitleBar;

public class DetailCompanyFragment extends Fragment implements View.OnClickListener {
	protected final String TAG = "DetailCompanyFragment";
	private Context mContext;
	private Intent getIntent;
	private CompanyDetailsActy companyDetailsActy;
	// controller
	private TextView companyNameTV;
	private TextView scaleTV;
	private TextView areaTV;
	private TextView natureTV;
	private TextView industryTV;
	private TextView addressTV;
	private TextView companyIntroTV;
	private TextView otherPostTV;
	// api
	private ApiManager apiManager;
	private GetCompanyInfo getCompanyInfo = new GetCompanyInfo();
	private QueryRecruitByIdInfo queryRecruitByIdInfo = new QueryRecruitByIdInfo();
	// db
	private AreaDBManage areaDBManage;
	// data
	private String companyId;
	private String recruitId;

	private TitleBar titleBar;
	private RadioButton detailJobRBN;
	private RadioButton detailCompanyRBN;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent because the framework attaches the returned view itself;
		// initView later reaches it through getView().
		return inflater.inflate(R.layout.fragment_detail_company, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initVar and the activity cast must both run before bindView, which needs areaDBManage
		// and reads both items from the activity.
		initVar();
		companyDetailsActy = (CompanyDetailsActy) getActivity();
		initView();
		bindView();
	}

	/**
	 * 初始化变量
	 */
	private void initVar() {
		apiManager = ApiManager.getInstance();
		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		companyNameTV = (TextView) getView().findViewById(R.id.fdc_tv_compname);
		scaleTV = (TextView) getView().findViewById(
				R.id.fdc_tv_scale_content);
		areaTV = (TextView) getView().findViewById(R.id.fdc_tv_regional_content);
		natureTV = (TextView) getView().findViewById(R.id.fdc_tv_nature_content);
		industryTV = (TextView) getView().findViewById(
				R.id.fdc_tv_industry_content);
		addressTV = (TextView) getView().findViewById(R.id.fdc_tv_address_content);
		companyIntroTV = (TextView) getView().findViewById(
				R.id.fdc_tv_companyIntro);
		otherPostTV = (TextView) getView().findViewById(R.id.fdc_tv_otherIndustry);

		// Looked up in the activity's layout, not this fragment's, so it is only found when the
		// host's content has this id.
		titleBar =  (TitleBar) getActivity().findViewById(R.id.acd_tb_title);
	}

	/**
	 * 绑定控件
	 */
	private void bindView() {
		otherPostTV.setOnClickListener(this);
		// With no company item only a toast appears: the views keep their layout text, and
		// companyId and recruitId stay null, so a later click sends null extras.
		CompanyItem companyItem = companyDetailsActy.getCompanyItem();
		if (companyItem == null) {
			CustomToast.showToast(getActivity(), "获取公司详情异常，请重试！");
		} else {
			companyId = companyItem.getId();
			recruitId = companyDetailsActy.getRecruitItem().getId();
			String scaleStr = "";
			try {
				// Size is a one-based index into the scale array, so "3" selects element 2. A
				// non-number or out-of-range value is caught and leaves the scale empty.
				int scaleInt = Integer.parseInt(companyItem.getSize());
				scaleStr = getResources().getStringArray(R.array.select_companyScale)[scaleInt-1];
			} catch (Exception e) {
				e.printStackTrace();
			}
			String cityStr = "";
			try {
				String cityCode = companyItem.getCityCode();
				// A missing or unknown code throws here and is caught, leaving that name empty.
				cityStr = areaDBManage.getCity(cityCode).getName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String areaStr = "";
			try {
				String areaCode = companyItem.getAreaCode();
				areaStr = areaDBManage.getArea(areaCode).getName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String natureStr = "";
			try {
				int natureInt = Integer.parseInt(companyItem.getProperty()) - 1;
				natureStr = getResources().getStringArray(R.array.select_companyNature)[natureInt];
			} catch (Exception e) {
				e.printStackTrace();
			}
			String industryStr = "";
			try {
				// Unlike scale and nature, the industry value is used as the index unchanged, so
				// "2" selects element 2.
				int industryInt = Integer.parseInt(companyItem.getIndustry());
				industryStr = getResources().getStringArray(R.array.select_companyIndustry)[industryInt];
			} catch (Exception e) {
				e.printStackTrace();
			}

			companyNameTV.setText(companyItem.getCompanyName());
			scaleTV.setText(scaleStr);
			// Always joined with a hyphen, so when both lookups fail the view shows just "-".
			areaTV.setText(cityStr + "-" + areaStr);
			natureTV.setText(natureStr);
			industryTV.setText(industryStr);
			addressTV.setText(companyItem.getAddress());
			companyIntroTV.setText(companyItem.getDescription());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fdc_tv_otherIndustry:
			Intent intent = new Intent(getActivity(), OtherJobActy.class);
			// These are the ids bindView stored.
			intent.putExtra("recruitId", recruitId);
			intent.putExtra("companyId", companyId);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}

}
