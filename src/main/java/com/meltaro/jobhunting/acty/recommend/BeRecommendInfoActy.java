/*
 * Collects a referred person's name, phone, sex and desired job, checks them, and submits them as
 * a recommendation. onCreate sets the layout, then runs initVar, initView and bindView in that
 * order, and onClick routes taps to the sex dialog, the job picker activity or the submit step.
 * The job picker answers through onActivityResult, which writes the chosen job name into
 * jobTypeTV. setRecommend then reads the views' text, turns sex and job name into codes, fills
 * CreateMyRecommendInfo and sends it through ApiManager. A result of 0 returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.meltaro.jobhunting.acty.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.searchjob.SelectPositionActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.recommend.CreateMyRecommendInfo;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.BottomDialog;

import org.json.JSONObject;

/**
 * 被推荐人的信息
 */
public class BeRecommendInfoActy extends BaseActy {

	/**
	 * Used by onActivityResult's log; setRecommend logs under a literal tag instead.
	 */
	protected final String TAG = "BeRecommendInfoActy";

	/** 接口请求管理者 */
	private ApiManager apiManager;
	/** 构建被推荐人信息的接口 */
	private CreateMyRecommendInfo createMyRecommendInfo = new CreateMyRecommendInfo();
	/** 地区数据库 */
	private AreaDBManage areaDBManage;

	/** 真实姓名 */
	private EditText nameET;
	/** 联系电话 */
	private EditText telephoneET;
	/** 期望职位 */
	private TextView jobTypeTV;
	/** 性别 */
	private TextView sexTV;
	/** 完成按钮 */
	private Button finishBN;

	/** 所选岗位编码 */
	private String postCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_be_recommended_info);
		// bindView needs the views found by initView, and the submit and picker paths need
		// areaDBManage from initVar, so this order must hold.
		initVar();
		initView();
		bindView();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
		areaDBManage = getJobHuntingApp().getAreaDBManage();
	}

	private void initView() {
		initTitleBar(R.id.abrdi_tb_title, "被推荐人信息");
		nameET = (EditText) findViewById(R.id.abrdi_et_real_name);
		telephoneET = (EditText) findViewById(R.id.abrdi_et_telephone);
		jobTypeTV = (TextView) findViewById(R.id.abrdi_tv_jotType_select);
		sexTV = (TextView) findViewById(R.id.abrdi_tv_sex_select);
		finishBN = (Button) findViewById(R.id.abrdi_btn_finish);
	}

	private void bindView() {
		jobTypeTV.setOnClickListener(this);
		sexTV.setOnClickListener(this);
		finishBN.setOnClickListener(this);
	}

	/**
	 * Builds a new bottom dialog on each tap; each button writes its sex text into sexTV and
	 * dismisses the dialog.
	 */
	private void selectSex() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dlg_select_sex, null);
		Button manBN = (Button) view.findViewById(R.id.dss_btn_yes);
		Button womanBN = (Button) view.findViewById(R.id.dss_btn_no);

		final BottomDialog bottomDialog = new BottomDialog(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomDialog.show();

		manBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				sexTV.setText("男");
				bottomDialog.dismiss();
			}
		});
		womanBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexTV.setText("女");
				bottomDialog.dismiss();
			}
		});
	}

	/**
	 * 发起推荐
	 */
	private void setRecommend() {

		Intent intent = getIntent();
		// getExtras() is null when the intent carries no extras, so the caller must start this
		// screen with a "recommendId" extra.
		String recommendId = intent.getExtras().getString("recommendId");

		final String nameStr = nameET.getText().toString();
		String telephoneStr = telephoneET.getText().toString();
		String jobTypeStr = jobTypeTV.getText().toString();
		String sexStr = sexTV.getText().toString();
		// Checks run in this order and the first failure shows a toast and returns, so no request
		// is sent. The phone passes if either the mobile check or the landline check accepts it.
		if (TextUtils.isEmpty(nameStr)) {
			CustomToast.showToast(mContext, "姓名不能为空！");
			return;
		} else if (!Util.checkName(nameStr)) {
			CustomToast.showToast(mContext, "请输入2-8个汉字！");
			return;
		} else if (TextUtils.isEmpty(telephoneStr)) {
			CustomToast.showToast(mContext, "联系电话不能为空！");
			return;
		} else if (!Util.checkPhoneNum(telephoneStr)
				&& !Util.checkTelNum(telephoneStr)) {
			CustomToast.showToast(mContext, "联系电话格式不对！");
			return;
		} else if (TextUtils.isEmpty(sexStr)) {
			CustomToast.showToast(mContext, "性别不能为空！");
			return;
		} else if (TextUtils.isEmpty(jobTypeStr)) {
			CustomToast.showToast(mContext, "想干什么活不能为空！");
			return;
		} else {
			// Sex text other than the two dialog values leaves the code empty, e.g. "男" gives "1"
			// and "女" gives "2".
			String sexCode = "";
			if ("男".equals(sexStr)) {
				sexCode = "1";
			} else if ("女".equals(sexStr)) {
				sexCode = "2";
			}
			// Looks up the code by the displayed name at submit time, so the field's text must
			// match a job name in the area database. postCode from the picker is not read here.
			String jobTypeCode = areaDBManage.getJobByName(jobTypeStr).getCode();

			createMyRecommendInfo.setUserName(nameStr);
			createMyRecommendInfo.setTelphone(telephoneStr);
			createMyRecommendInfo.setSex(sexCode);
			createMyRecommendInfo.setJobType(jobTypeCode);
			createMyRecommendInfo.setRecommendId(recommendId);

			ApiManager apiManager = ApiManager.getInstance();
			apiManager.request(createMyRecommendInfo,
					new AbsOnRequestListener(mContext) {

						@Override
						public void onRequestSuccess(int result,
								JSONObject jsonObject) {
							super.onRequestSuccess(result, jsonObject);
							try {
								// Result 0 counts as success. Any other value keeps the screen
								// open so the user can submit again.
								if (0 == result) {
									CustomToast.showToast(BeRecommendInfoActy.this.mContext, "推荐成功！请等待审核……");
									setResult(RESULT_OK);
									finish();
								} else {
									CustomToast.showToast(BeRecommendInfoActy.this.mContext, "推荐失败，请重试！");
								}
							} catch (Exception e) {
								// Exceptions raised while handling the response are only logged,
								// and the screen stays open.
								HWLog.e("BeRecommendInfoActy", "onRequestSuccess方法中-------->：");
							}
						}

					});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.abrdi_tv_sex_select:
			selectSex();
			break;
		case R.id.abrdi_tv_jotType_select:
			// The current job text goes along as "nowPost"; the request code is the one
			// onActivityResult checks for.
			Intent intentSelectPost = new Intent(mContext,
					SelectPositionActy.class);
			String nowPost = jobTypeTV.getText().toString();
			intentSelectPost.putExtra("nowPost", nowPost);
			startActivityForResult(intentSelectPost,
					Constant.StaticCode.REQUSET_SELECT_POST_SUCCEE);
			break;
		case R.id.abrdi_btn_finish:
			setRecommend();
			break;
		// The title bar's left button closes the screen without setting a result.
		case R.id.it_btn_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only a RESULT_OK answer from the job picker is handled. A cancel or an empty name
			// keeps the job already shown.
			if (requestCode == Constant.StaticCode.REQUSET_SELECT_POST_SUCCEE) {
				if (resultCode == RESULT_OK) {
					data.getStringExtra("key_jobtype_id");
					String jobTypeName = data
							.getStringExtra("key_jobtype_name");
					if (!TextUtils.isEmpty(jobTypeName)) {
						// If this lookup throws, the catch below logs it and the displayed job
						// stays as it was, because setText comes after the lookup.
						postCode = areaDBManage.getJobByName(jobTypeName).getCode();
						jobTypeTV.setText(jobTypeName);
					}
				}
			}
		} catch (Exception e) {
			HWLog.e(TAG, "onActivityResult-------------------------------->"
					+ e);
		}
	}

}
