/*
 * Lets the logged-in user change their password. A click on the change button runs changePassword,
 * which checks the fields in a fixed order and shows the first failing message. Only when every
 * check passes does it send UpdatePassWordInfo with the user id, old password and new password,
 * and on result 0 it toasts and closes.
 */
package com.meltaro.jobhunting.acty.mycentre;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.mycentre.UpdatePassWordInfo;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordActy extends BaseActy {
	protected final String TAG = "ChangePasswordActy";

	private EditText oldPwdET; //原密码
	private EditText newPwdET; //新密码
	private EditText reNewPwdET; //确认新密码
	private Button changeBN;

	private ApiManager apiManager;

	/**
	 * One request object reused for every attempt; its fields are overwritten before each send.
	 */
	private UpdatePassWordInfo updatePassWordInfo = new UpdatePassWordInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_change_password);

		initVar();
		initView();
		bindView();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
	}

	private void initView() {
		initTitleBar(R.id.acp_tb_title, "修改密码");

		oldPwdET = (EditText) findViewById(R.id.acp_et_oldPwd);
		newPwdET = (EditText) findViewById(R.id.acp_et_newPwd);
		reNewPwdET = (EditText) findViewById(R.id.acp_et_reNewPwd);
		changeBN = (Button) findViewById(R.id.acp_btn_change);
	}

	private void bindView() {
		changeBN.setOnClickListener(this);
	}

	// 修改密码
	private void changePassword() {
		String oldPwdStr = oldPwdET.getText().toString();
		String newPwdStr = newPwdET.getText().toString();
		String reNewPwdStr = reNewPwdET.getText().toString();

		// Checks run in order: empty old password, empty new, empty confirmation, new-password
		// format, then match. For example, a well-formed new "abc123" with confirmation "abc124"
		// reaches the mismatch branch.
		if (TextUtils.isEmpty(oldPwdStr)) {
			CustomToast.showToast(mContext, "原密码为空！");
		} else if (TextUtils.isEmpty(newPwdStr)) {
			CustomToast.showToast(mContext, "新密码为空！");
		} else if (TextUtils.isEmpty(reNewPwdStr)) {
			CustomToast.showToast(mContext, "请您确认密码！");
		} else if (!Util.checkPassword1(newPwdStr)) {
			CustomToast.showToast(mContext, "您输入的新密码格式不对，请重新输入！");
		} else if (!newPwdStr.equals(reNewPwdStr)) {
			CustomToast.showToast(mContext, "您输入的两次密码不一致，请重新输入！");
			// A mismatch clears both new-password fields but keeps the old password.
			newPwdET.setText("");
			reNewPwdET.setText("");
		} else {
			UserItem userItem = getJobHuntingApp().getUserItem();
			String userId = userItem.getId();

			updatePassWordInfo.setUserId(userId);
			updatePassWordInfo.setOldPassWord(oldPwdStr);
			updatePassWordInfo.setNewPassWord(newPwdStr);

			ApiManager apiManager = ApiManager.getInstance();
			apiManager.request(updatePassWordInfo,
					new AbsOnRequestListener(mContext) {
						@Override
						public void onRequestSuccess(int result,
								JSONObject jsonObject) {
							super.onRequestSuccess(result, jsonObject);
							// This override shows nothing for a non-zero result, and the screen
							// stays open.
							if (result == 0) {
								try {
									CustomToast.showToast(ChangePasswordActy.this.mContext, "修改成功！");
									// Closes the screen only after a successful change.
									finish();
								} catch (Exception e) {
									HWLog.e(TAG,
											"onRequestSuccess方法中-------->：");
								}
							}
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Left title-bar button closes the screen without saving.
		case R.id.it_btn_left:
			finish();
			break;
		case R.id.acp_btn_change: //修改密码
			changePassword();
			break;
		default:
			break;
		}
	}

}
