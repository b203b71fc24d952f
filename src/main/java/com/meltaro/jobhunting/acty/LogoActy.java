/*
 * Splash screen. It fires the base-info and advertisement queries without waiting for them. Then
 * it either waits SPLASH_TIME and opens the main screen, or, when saved credentials exist and the
 * user has not logged out, logs in silently and opens the main screen as soon as that request
 * ends, whatever its outcome. QuietListener keeps failures of these background requests from
 * showing messages.
 */
package com.meltaro.jobhunting.acty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.info.login.LoginInfo;
import com.meltaro.jobhunting.info.system.QueryAdvertisementInfo;
import com.meltaro.jobhunting.info.system.QueryBaseClientInfo;
import com.meltaro.jobhunting.item.UserItem;

import org.json.JSONObject;

/**
 * 启动页：取服务器地址和广告，恢复上次的登录（用户没有退出时），然后进入主界面
 */
public class LogoActy extends BaseActy {

	/** 是否已登录 */
	public static boolean isOrNotLogin = false;

	/** 最近一次登录的时间 */
	public static String lastLoginTime = "";

	/**
	 * Delay in milliseconds before the main screen opens when no silent login is attempted.
	 */
	private static final int SPLASH_TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_logo);
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(new QueryBaseClientInfo(), new QuietListener());
		QueryAdvertisementInfo advertisementInfo = new QueryAdvertisementInfo();
		// Sends the last advertisement id stored in baseData, or an empty string when none was
		// stored yet.
		advertisementInfo.setMaxId(ConfigSPF.getInstance().getConfigSPF("baseData")
				.getString("max_advertisement_id", ""));
		apiManager.request(advertisementInfo, new QuietListener());

		SharedPreferences myAccount = ConfigSPF.getInstance().getConfigSPF("account");
		final String account = myAccount.getString("userName", "");
		final String password = myAccount.getString("password", "");
		UserItem userItem = getJobHuntingApp().getUserItem();
		// The preference defaults to true, so with nothing saved the user counts as logged out.
		// The user also counts as logged out when the app holds no user item or the user item's
		// isExit is "1".
		boolean exited = myAccount.getBoolean("isExit", true)
				|| userItem == null || "1".equals(userItem.getIsExit());
		// isOrNotLogin is a static flag, so a login made earlier in the same process skips the
		// silent login.
		if (isOrNotLogin || exited || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			mHandler.postDelayed(goMain, SPLASH_TIME);
			return;
		}
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setmUserName(account);
		loginInfo.setmPassword(password);
		apiManager.request(loginInfo, new QuietListener() {
			@Override
			public void onRequestSuccess(int result, JSONObject jsonBody) {
				// The result of saveLogin is ignored; the main screen opens whether or not a user
				// was stored.
				LoginActy.saveLogin(LogoActy.this, jsonBody, account, password);
				goMain.run();
			}

			@Override
			public void onRequestFail(int result, JSONObject resultJson) {
				goMain.run();
			}

			@Override
			public void onRequestTimeOut(int result, JSONObject resultJson) {
				goMain.run();
			}
		});
	}

	private final Runnable goMain = new Runnable() {
		@Override
		public void run() {
			// When the screen is already finishing, for example because the user left during the
			// delay, the main screen is not started.
			if (!isFinishing()) {
				startActivity(new Intent(mContext, MainControlActy.class));
				finish();
			}
		}
	};

	/** 启动页的后台请求失败时不打扰用户 */
	private class QuietListener extends AbsOnRequestListener {

		QuietListener() {
			super(LogoActy.this);
		}

		@Override
		public void onRequestFail(int result, JSONObject resultJson) {
		}

		@Override
		public void onRequestTimeOut(int result, JSONObject resultJson) {
		}
	}
}
