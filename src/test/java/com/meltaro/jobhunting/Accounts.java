package com.meltaro.jobhunting;

import android.widget.EditText;

import com.meltaro.jobhunting.acty.LoginActy;
import com.meltaro.jobhunting.acty.LogoActy;

import org.robolectric.Robolectric;

/** Logs a user in through LoginActy, as the 我的 tab does. Seed users: 13800000001 and 13800000002, password 123456. */
public final class Accounts {

	private Accounts() {
	}

	public static void logIn(String phone, String password) throws Exception {
		final LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
		((EditText) login.findViewById(R.id.al_et_account)).setText(phone);
		((EditText) login.findViewById(R.id.al_et_password)).setText(password);
		login.findViewById(R.id.al_btn_login).performClick();
		Waits.until(() -> login.isFinishing());
		if (!LogoActy.isOrNotLogin) {
			throw new AssertionError("log-in of " + phone + " failed");
		}
	}
}
