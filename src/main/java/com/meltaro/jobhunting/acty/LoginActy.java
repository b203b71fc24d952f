/*
 * Signs the user in. login checks both fields locally, then sends the account and password to the
 * server. On success saveLogin stores the user, the credentials and the login flags, broadcasts
 * ba_login_ok and starts the XMPP login, and the screen then returns RESULT_OK. saveLogin is
 * static and package-visible so the splash screen reuses it for its silent login, and a
 * registration that ends with RESULT_OK also ends this screen with RESULT_OK.
 */
package com.meltaro.jobhunting.acty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.acty.register.GetPasswdActy;
import com.meltaro.jobhunting.acty.register.GetRegisterCodeActy;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.info.login.LoginInfo;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.xmpp.info.LoginTask;

import org.json.JSONObject;

/**
 * 登录：账号密码登录，忘记密码，注册；extra "autoLogin" 为 "true" 时用保存的账号直接登录
 */
public class LoginActy extends BaseActy {

	private static final String TAG = "LoginActy";

	private EditText accountET, passwordET;

	private SharedPreferences myAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_login);
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");
		initTitleBar(R.id.al_tb_title, "登录");
		accountET = (EditText) findViewById(R.id.al_et_account);
		passwordET = (EditText) findViewById(R.id.al_et_password);
		findViewById(R.id.al_btn_login).setOnClickListener(this);
		findViewById(R.id.al_btn_forgetpass).setOnClickListener(this);
		findViewById(R.id.al_btn_regist).setOnClickListener(this);
		// The saved account is prefilled every time; the saved password is filled only for
		// autoLogin.
		accountET.setText(myAccount.getString("userName", ""));
		// With autoLogin the request is sent straight from onCreate, using the stored password
		// without the user typing it.
		if ("true".equals(getIntent().getStringExtra("autoLogin"))) {
			passwordET.setText(myAccount.getString("password", ""));
			login();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.it_btn_left:
			finish();
			break;
		case R.id.al_btn_login:
			login();
			break;
		case R.id.al_btn_forgetpass:
			startActivity(new Intent(mContext, GetPasswdActy.class));
			break;
		case R.id.al_btn_regist:
			startActivityForResult(new Intent(mContext, GetRegisterCodeActy.class),
					Constant.StaticCode.REQUSET_REGISTER_SUCCEE);
			break;
		}
	}

	private void login() {
		// The account is trimmed but the password is not, so spaces in the password are kept and
		// sent.
		final String account = accountET.getText().toString().trim();
		final String password = passwordET.getText().toString();
		if (TextUtils.isEmpty(account)) {
			CustomToast.showToast(mContext, "账号为空！");
		} else if (TextUtils.isEmpty(password)) {
			CustomToast.showToast(mContext, "密码为空！");
		} else {
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setmUserName(account);
			loginInfo.setmPassword(password);
			ApiManager.getInstance().request(loginInfo, new AbsOnRequestListener(mContext) {
				@Override
				public void onRequestSuccess(int result, JSONObject jsonBody) {
					super.onRequestSuccess(result, jsonBody);
					// When the response carries no usable user, the screen stays open and no
					// success toast is shown.
					if (saveLogin(LoginActy.this, jsonBody, account, password)) {
						CustomToast.showToast(mContext, "登录成功");
						setResult(RESULT_OK);
						finish();
					}
				}
			});
		}
	}

	/**
	 * 登录成功后的处理（与注册后的自动登录相同）：保存用户和账号，切换用户数据库，标记已登录，
	 * 广播 ba_login_ok，并登录 XMPP
	 *
	 * @return 返回的数据里有用户时为 true
	 */
	static boolean saveLogin(BaseActy acty, JSONObject jsonBody, String account, String password) {
		JobHuntingApp app = acty.getJobHuntingApp();
		try {
			UserItem userItem = BaseInfo.gson.fromJson(jsonBody.getJSONObject("user").toString(),
					UserItem.class);
			// Each user has their own data database named db_<id>.db, e.g. user 42 uses db_42.db.
			// The open one is closed only when it belongs to a different user, so logging in again
			// as the same user keeps it open.
			if (!("db_" + userItem.getId() + ".db").equals(app.getCurDbName())) {
				app.closeDataDBManage();
			}
			app.setUserItem(userItem);
		} catch (Exception e) {
			HWLog.e(TAG, "saveLogin方法中-------->：e为：" + e);
			return false;
		}
		LogoActy.lastLoginTime = Util.getTime();
		LogoActy.isOrNotLogin = true;
		MainControlActy.isExit = false;
		// commit writes synchronously. The stored credentials and isExit false are what LogoActy
		// checks to decide on a silent login at the next start.
		ConfigSPF.getInstance().getConfigSPF("account").edit()
				.putString("userId", app.getUserItem().getId())
				.putString("userName", account)
				.putString("password", password)
				.putString("lastLoginTime", LogoActy.lastLoginTime)
				.putBoolean("isExit", false).commit();
		// Sent after the user and preferences are saved, so receivers of ba_login_ok can already
		// read the new user.
		Intent intent = new Intent("ba_login_ok");
		intent.putExtra("ba_login_intent", 1);
		acty.sendBroadcast(intent);
		// The XMPP login is started last, once the user item is set on the application.
		new LoginTask(acty).execute();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A registration that ended with RESULT_OK closes this screen with RESULT_OK as well, so
		// the caller handles it like a login.
		if (requestCode == Constant.StaticCode.REQUSET_REGISTER_SUCCEE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
