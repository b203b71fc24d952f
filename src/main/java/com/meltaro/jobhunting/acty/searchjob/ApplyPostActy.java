/*
 * Shows a job application form (real name, phone, ID card number, sex) for the recruit whose id
 * arrives in the launching intent, and submits it as an AddSubmitRegInfo request through
 * ApiManager. onCreate sets the layout, initView finds the widgets, and bindView reads the intent
 * extras. When a JobRegisterItem extra is present and LogoActy.isOrNotLogin is true, the form is
 * prefilled and only the phone stays editable. Clicks go through the activity's own onClick: the
 * sex field opens a bottom dialog and the finish button validates and posts. A zero result sets
 * RESULT_OK, sends the "ba_apply_post_ok" broadcast and finishes.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.searchjob.AddSubmitRegInfo;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.BottomDialog;

import org.json.JSONObject;

public class ApplyPostActy extends BaseActy {
	
	protected static final String TAG = "ApplyPostActy";
	
	private EditText realNameET;
	private EditText telephoneET;
	private EditText identityET;
	private TextView sexTV;
	private Button applyBN;
	/**
	 * One request object for the activity's lifetime; each submit overwrites every field it sends
	 * before calling request.
	 */
	private AddSubmitRegInfo addSubmitRegInfo = new AddSubmitRegInfo();
	/**
	 * Starts as "1" and is cleared to an empty string when bindView prefills the form from an
	 * existing registration.
	 */
	private String isAdd = "1";
	/**
	 * Static. Each open sets it to "1" and a prefilled form to "0". It is what actually reaches the
	 * request as the add flag.
	 */
	public static String isFirstAddData = "1";
	/**
	 * Copied unchanged from the "recruitId" extra into the request on each submit.
	 */
	private String recruitId;
	private ApiManager apiManager;
	private String jobRegisterId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_apply_first);
		// setContentView must run before initView, because findViewById needs the inflated layout,
		// and initView must precede bindView, which sets listeners and text on those widgets.
		initVar();
		initView();
		bindView();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
	}

	private void initView() {
		initTitleBar(R.id.aapf_tb_title, "报名");
		realNameET = (EditText) findViewById(R.id.aapf_et_real_name);
		telephoneET = (EditText) findViewById(R.id.aapf_et_telephone);
		identityET = (EditText) findViewById(R.id.aapf_et_identity_card);
		sexTV = (TextView) findViewById(R.id.aapf_tv_sex_select);
		applyBN = (Button) findViewById(R.id.aapf_btn_finish);
	}

	private void bindView() {
		sexTV.setOnClickListener(this);
		applyBN.setOnClickListener(this);
		Intent intent = getIntent();
		// Requires the launching intent to carry extras, since getExtras() returns null without
		// any and this line would then throw; both launches in CompanyDetailsActy put "recruitId".
		recruitId = intent.getExtras().getString("recruitId");
		// Absent when CompanyDetailsActy opens the form for a user who is not logged in, so the
		// item is null and the form starts empty and editable.
		JobRegisterItem jobRegisterItem = (JobRegisterItem) intent.getExtras().get("jobRegisterItem");
		// The field is static and outlives earlier instances, so each open resets it before the
		// prefill check may set it to "0".
		isFirstAddData = "1";
		if (jobRegisterItem != null && LogoActy.isOrNotLogin) {
			jobRegisterId = jobRegisterItem.getId();
			isAdd = "";
			realNameET.setText(jobRegisterItem.getName());
			telephoneET.setText(jobRegisterItem.getPhone());
			identityET.setText(jobRegisterItem.getCard());
			String sexStr = "";
			// Server sex codes map "1" to 男 and "2" to 女; any other code leaves the label blank.
			if ("1".equals(jobRegisterItem.getSex()))
			{
				sexStr = "男";
			}else if ("2".equals(jobRegisterItem.getSex()))
			{
				sexStr = "女";
			}
			sexTV.setText(sexStr);
			// 把光标放到末位，否则会在输入框的头部显示
			telephoneET.setSelection(jobRegisterItem.getPhone().length());
			// Name, ID card and sex are locked to the registered values; only the phone can change
			// before resubmitting.
			realNameET.setFocusable(false);
			realNameET.setEnabled(false);
			identityET.setFocusable(false);
			identityET.setEnabled(false);
			sexTV.setEnabled(false);
			isFirstAddData = "0";
		}
	}

	/**
	 * The two dialog buttons write the literal labels 男 and 女, which postApply compares against to
	 * rebuild the code, so the label strings must match in both places.
	 */
	private void selectSex() {
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_select_sex, null);
		Button manBN = (Button) view.findViewById(R.id.dss_btn_yes);
		Button womanBN = (Button) view.findViewById(R.id.dss_btn_no);
		final BottomDialog bottomDialog = new BottomDialog(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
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
	 * Checks run in a fixed order (name, phone, ID card, sex), and only the first failure shows a
	 * toast; for example, an empty name with a bad phone reports only the name, and nothing is
	 * sent.
	 */
	private void postApply() {
		String realNameStr = realNameET.getText().toString();
		String telephoneStr = telephoneET.getText().toString();
		String identityStr = identityET.getText().toString();
		String sexStr = sexTV.getText().toString();
		if (TextUtils.isEmpty(realNameStr)) {
			CustomToast.showToast(mContext, "真实姓名不能为空");
		} else if (!Util.checkName(realNameStr)) {
			CustomToast.showToast(mContext, "真实姓名格式不正确");
		}else if (TextUtils.isEmpty(telephoneStr)) {
			CustomToast.showToast(mContext, "手机号码不能为空");
		} else if (!Util.checkPhoneNum(telephoneStr)) {
			CustomToast.showToast(mContext, "手机号码格式不正确");
		} else if (TextUtils.isEmpty(identityStr)) {
			CustomToast.showToast(mContext, "身份证号不能为空");
		} else if (!Util.checkIdNum2(identityStr)) {
			CustomToast.showToast(mContext, "身份证号格式不正确");
		} else if (TextUtils.isEmpty(sexStr)) {
			CustomToast.showToast(mContext, "性别不能为空");
		} else {
			// Inverse of the mapping in bindView: 男 becomes "1", 女 becomes "2", and any other text
			// leaves the code null.
			String sexCode = null;
			if ("男".equals(sexStr)) {
				sexCode = "1";
			} else if ("女".equals(sexStr)) {
				sexCode = "2";
			}
			addSubmitRegInfo.setIsAdd(isAdd);
			addSubmitRegInfo.setName(realNameStr);
			addSubmitRegInfo.setPhone(telephoneStr);
			addSubmitRegInfo.setCard(identityStr);
			addSubmitRegInfo.setSex(sexCode);
			addSubmitRegInfo.setRecruitId(recruitId);
			// This second call overwrites the isAdd set a few lines up. The static isFirstAddData,
			// set when this form opened, is the value that actually gets sent.
			addSubmitRegInfo.setIsAdd(isFirstAddData);
			apiManager.request(addSubmitRegInfo, new AbsOnRequestListener(mContext) {
				@Override
				public void onRequestSuccess(int result, JSONObject jsonObject) {
					super.onRequestSuccess(result, jsonObject);
					// Only result 0 counts as success; other results are passed to the base
					// listener and the form stays open for another try.
					if (result == 0) {
						try {
							CustomToast.showToast(mContext, "报名成功");
							// The result must be set before finish so CompanyDetailsActy sees
							// RESULT_OK for REQUSET_APPLYPOST and marks its button as applied.
							setResult(Activity.RESULT_OK);
							Intent intentBroadCast = new Intent();
							intentBroadCast.setAction("ba_apply_post_ok");
							intentBroadCast.putExtra("ba_apply_post_intent", 4);
							sendBroadcast(intentBroadCast);
							finish();
						} catch (Exception e) {
							HWLog.e(TAG, "onRequestSuccess方法中-------->：");
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.it_btn_left:
			finish();
			break;
		case R.id.aapf_tv_sex_select:
			selectSex();
			break;
		case R.id.aapf_btn_finish:
			postApply();
			break;
		}
	}
}
