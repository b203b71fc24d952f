/*
 * Shows one recruit's details as two fragment tabs (job and company) with contact info, a call
 * button and an apply button. initInfo queries the recruit by the intent's "recruitId"; on success
 * it stores recruitItem, shows the job tab, fills the contact views and apply-button state, and
 * chains a company query when the recruit has a company id. The company tab refuses to open until
 * companyItem has arrived. Applying opens ApplyPostActy directly for a logged-out user, or first
 * fetches the user's registration and passes it along for prefilling. onActivityResult reloads
 * after a login and disables the apply button after a successful application.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.searchjob.fragment.DetailCompanyFragment;
import com.meltaro.jobhunting.acty.searchjob.fragment.DetailJobFragment;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.searchjob.GetCompanyInfo;
import com.meltaro.jobhunting.info.searchjob.QueryJobRegInfo;
import com.meltaro.jobhunting.info.searchjob.QueryRecruitByIdInfo;
import com.meltaro.jobhunting.item.CompanyItem;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.item.RecruitItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.widget.TitleBar;

import org.json.JSONObject;

public class CompanyDetailsActy extends BaseActy {

	protected final String TAG = "CompanyDetailsActy";

	private RadioGroup detailCompanyRG;
	private RadioButton detailCompanyRBN;
	private RadioButton detailJobRBN;
	private Button applyBN;
	private Button callphoneBN;
	private DetailJobFragment detailJobFragment;
	private DetailCompanyFragment detailCompanyFragment;
	private FragmentManager fragmentManager;
	private QueryRecruitByIdInfo queryRecruitByIdInfo = new QueryRecruitByIdInfo();
	private GetCompanyInfo getCompanyInfo = new GetCompanyInfo();
	private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();
	/**
	 * Filled only from the recruit query response and null until then; the job tab checks it
	 * before switching.
	 */
	public RecruitItem recruitItem;
	/**
	 * Filled only from the company query and null until then; the company tab checks it before
	 * switching.
	 */
	public CompanyItem companyItem;
	/**
	 * Static, so every instance's initInfo overwrites it, and it is read again when the apply
	 * screen is opened.
	 */
	public static String recruitId = null;
	/**
	 * Set from the recruit response, then overwritten with the company's own id once the company
	 * query returns.
	 */
	public static String companyId = null;
	private String telephoneStr;
	private TextView contactTV;
	private TextView telephoneTV;
	private ApiManager apiManager;
	public static final int REQUEST_SEND_RESUME = 892;
	public static final int REQUEST_LOGIN = 996;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_company_details);
		initVar();
		initView();
		// The response handler calls setTabSelection, which uses the fragmentManager assigned in
		// bindView, so the response has to arrive after onCreate completes.
		initInfo();
		bindView();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
	}

	private void initView() {
		initTitleBar(R.id.acd_tb_title, "职位详情");
		titleBar = (TitleBar) findViewById(R.id.acd_tb_title);
		detailCompanyRG = (RadioGroup) findViewById(R.id.acd_rgp_tab);
		detailCompanyRBN = (RadioButton) findViewById(R.id.acd_rbn_company);
		detailJobRBN = (RadioButton) findViewById(R.id.acd_rbn_job);
		contactTV = (TextView) findViewById(R.id.irac_tv_contact);
		telephoneTV = (TextView) findViewById(R.id.irac_tv_telephone);
		callphoneBN = (Button) findViewById(R.id.irac_btn_call_phone);
		applyBN = (Button) findViewById(R.id.irac_btn_apply);
	}

	private void bindView() {
		applyBN.setOnClickListener(this);
		callphoneBN.setOnClickListener(this);
		Resources resource = getBaseContext().getResources();
		final ColorStateList blue = resource.getColorStateList(R.color.blue);
		final ColorStateList black = resource.getColorStateList(R.color.black);
		fragmentManager = getSupportFragmentManager();
		// 界面重建时沿用系统恢复的fragment，不再重复添加
		detailJobFragment = (DetailJobFragment) fragmentManager.findFragmentByTag("detailJob");
		detailCompanyFragment = (DetailCompanyFragment) fragmentManager.findFragmentByTag("detailCompany");
		detailCompanyRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.acd_rbn_company:
					detailCompanyRBN.setTextColor(blue);
					detailJobRBN.setTextColor(black);
					if (companyItem != null) {
						setTabSelection(1);
					} else {
						CustomToast.showToast(mContext, "获取公司详情异常，请重试！");
					}
					HWLog.e(TAG, "acd_rbn_job-------------->" + R.id.acd_rbn_job);
					break;

				case R.id.acd_rbn_job:
					detailJobRBN.setTextColor(blue);
					detailCompanyRBN.setTextColor(black);
					if (recruitItem != null) {
						setTabSelection(0);
					} else {
						CustomToast.showToast(mContext, "获取职位详情异常，请重试！");
					}
					break;
				}
			}
		});
	}

	/**
	 * Also re-run after a successful login result, so the recruit, company and apply state are
	 * fetched again for the now logged-in user.
	 */
	private void initInfo() {
		Intent intent = getIntent();
		recruitId = intent.getExtras().getString("recruitId");
		HWLog.e(TAG, "recruitId----------------------------------->" + recruitId);
		queryRecruitByIdInfo.setRecruitId(recruitId);
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(queryRecruitByIdInfo, new AbsOnRequestListener(mContext) {

			@Override
			public void onRequestSuccess(int result, JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);
				try {
					recruitItem = queryRecruitByIdInfo.getRecruitItem();
					// The job tab appears as soon as the recruit arrives, without waiting for the
					// company query.
					setTabSelection(0);
					companyId = recruitItem.getCompanyId();
					if (companyId != null) {
						queryCompanyInfo(companyId);
					}
					String isSubmit = recruitItem.getIsSubmit();
					TextUtils.isEmpty(isSubmit);
					String contactStr = recruitItem.getLinkman();
					telephoneStr = recruitItem.getTelphone();
					contactTV.setText(contactStr);
					telephoneTV.setText(telephoneStr);
					isSubmit = recruitItem.getIsSubmit();
					// A non-empty isSubmit marks the recruit as already applied, for example "1"
					// shows a disabled 已报名; null or empty shows an enabled 报名.
					if (!TextUtils.isEmpty(isSubmit)) {
						applyBN.setText("已报名");
						applyBN.setFocusable(false);
						applyBN.setEnabled(false);
					}else
					{
						applyBN.setText("报名");
						applyBN.setFocusable(true);
						applyBN.setEnabled(true);
					}
				} catch (Exception e) {
					HWLog.e(TAG, "onRequestSuccess方法中-------->：");
				}
			}
		});
	}

	/**
	 * Storing companyItem here is what lets the company tab open; before it returns, choosing that
	 * tab only shows a toast.
	 */
	private void queryCompanyInfo(String companyId) {
		getCompanyInfo.setCompanyId(companyId);
		HWLog.e(TAG, "companyId----------------------->" + companyId);
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(getCompanyInfo, new AbsOnRequestListener(mContext) {
			@Override
			public void onRequestSuccess(int result, JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);
				try {
					companyItem = getCompanyInfo.getCompanyItem();
					String isFocus = companyItem.getIsFocus();
					if (TextUtils.isEmpty(isFocus)) {
						CompanyDetailsActy.companyId = companyItem.getId();
					} else {
						CompanyDetailsActy.companyId = companyItem.getId();
					}
				} catch (Exception e) {
					HWLog.e(TAG, "onRequestSuccess方法中-------->：");
				}
			}
		});
	}

	/**
	 * Hides whichever fragments exist, then adds the chosen one on first use or shows it again; 0
	 * is the job tab, 1 the company tab, and any other index only hides.
	 */
	void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragment(transaction);
		HWLog.e(TAG, "transaction-------------->" + transaction);
		switch (index) {
		case 0:
			if (detailJobFragment == null) {
				detailJobFragment = new DetailJobFragment();
				// The tag must match the one bindView looks up, so a recreated activity reuses
				// this fragment instead of adding a second copy.
				transaction.add(R.id.acd_framelayout, detailJobFragment, "detailJob");
				HWLog.e(TAG, "transaction1-------------->" + transaction);
			} else {
				transaction.show(detailJobFragment);
			}
			break;

		case 1:
			if (detailCompanyFragment == null) {
				detailCompanyFragment = new DetailCompanyFragment();
				transaction.add(R.id.acd_framelayout, detailCompanyFragment, "detailCompany");
				HWLog.e(TAG, "detailCompanyFragment-------------->" + detailCompanyFragment);
			} else {
				transaction.show(detailCompanyFragment);
			}
			break;
		}
		transaction.commit();
	}

	void hideFragment(FragmentTransaction transaction) {
		if (detailJobFragment != null) {
			transaction.hide(detailJobFragment);
			HWLog.e(TAG, "transaction3-------------->" + transaction);
		}
		if (detailCompanyFragment != null) {
			transaction.hide(detailCompanyFragment);
			HWLog.e(TAG, "transaction2-------------->" + transaction);
		}
	}

	/**
	 * Used only when logged in: asks for the user's registration and, on result 0, opens the apply
	 * form with it so the form is prefilled; other results open nothing.
	 */
	private void submitApply() {
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(queryJobRegInfo, new AbsOnRequestListener(mContext) {
			@Override
			public void onRequestSuccess(int result, JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);
				if (result == 0) {
					try {
						JobRegisterItem jobRegisterItem = queryJobRegInfo.getJobRegisterItem();
						Intent intentApply = new Intent(mContext, ApplyPostActy.class);
						intentApply.putExtra("jobRegisterItem", jobRegisterItem);
						intentApply.putExtra("recruitId", recruitId);
						startActivityForResult(intentApply, Constant.StaticCode.REQUSET_APPLYPOST);
					} catch (Exception e) {
						HWLog.e(TAG, "onRequestSuccess方法中-------->：");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.it_btn_left:
			finish();
			break;
		case R.id.irac_btn_apply:
			// The button sends the recruitId this screen was opened with, so a tap before the
			// recruit query has returned works too.
			if (!LogoActy.isOrNotLogin) {
				Intent intentApply = new Intent(mContext, ApplyPostActy.class);
				intentApply.putExtra("recruitId", recruitId);
				startActivityForResult(intentApply, Constant.StaticCode.REQUSET_APPLYPOST);
			} else {
				submitApply();
			}
			break;
		case R.id.irac_btn_call_phone:
			clickCallPhone();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == Constant.StaticCode.REQUSET_LOGIN_SUCCEE
					&& resultCode == Activity.RESULT_OK) {
				initInfo();
				ColorStateList blue = getBaseContext().getResources().getColorStateList(R.color.blue);
				detailJobRBN.setTextColor(blue);
				// Checking the job tab fires the tab listener, which shows the job fragment once
				// recruitItem is present.
				detailJobRBN.setChecked(true);
			}
			if (requestCode == Constant.StaticCode.REQUSET_APPLYPOST // 更改报名状态为已报名
					&& resultCode == Activity.RESULT_OK) {
				applyBN.setText("已报名");
				applyBN.setFocusable(false);
				applyBN.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, and Android requires the
	 * CALL_PHONE permission for it; the number is whatever the recruit response supplied.
	 */
	private void clickCallPhone() {
		Intent intentCall = new Intent();
		intentCall.setAction(Intent.ACTION_CALL);
		intentCall.setData(Uri.parse("tel:" + telephoneStr));
		startActivity(intentCall);
	}

	/**
	 * Returns the recruit loaded by initInfo, or null until that request succeeds.
	 */
	public RecruitItem getRecruitItem() {
		return recruitItem;
	}

	public void setRecruitItem(RecruitItem recruitItem) {
		this.recruitItem = recruitItem;
	}

	/**
	 * Returns the company loaded by queryCompanyInfo, or null until that request succeeds.
	 */
	public CompanyItem getCompanyItem() {
		return companyItem;
	}

	public void setCompanyItem(CompanyItem companyItem) {
		this.companyItem = companyItem;
	}
}
