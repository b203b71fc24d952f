package com.meltaro.jobhunting;

import android.widget.EditText;

import com.meltaro.jobhunting.acty.LoginActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.register.RegisterInfo;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Accounts for tests: registers fresh users, logs a user in through LoginActy as the 我的 tab does, resets the
 * logged-in statics. Seed users: 13800000001 and 13800000002, password 123456.
 */
public final class Accounts {

	/** Counts up from a time-based start, so phones differ within a run and (mostly) between runs. */
	private static final AtomicLong NEXT_PHONE = new AtomicLong(System.nanoTime() / 1000);

	private Accounts() {
	}

	/** An 11-digit phone ("136" + 8 digits) that no one has registered yet; not in the seed data. */
	public static String freshPhone() {
		return "136" + String.format("%08d", Math.floorMod(NEXT_PHONE.getAndIncrement(), 100000000L));
	}

	/** Registers a fresh phone through the app's own register request (logged out); returns it. */
	public static String register(String password) throws Exception {
		String phone = freshPhone();
		RegisterInfo info = new RegisterInfo();
		info.setmPhone(phone);
		info.setmPassWord(password);
		final JSONObject[] answer = new JSONObject[1];
		ApiManager.getInstance().request(info, new AbsOnRequestListener(JobHuntingApp.getInstance()) {
			@Override
			public void onRequestSuccess(int result, JSONObject json) {
				answer[0] = json;
			}

			@Override
			public void onRequestFail(int result, JSONObject json) {
				answer[0] = json == null ? new JSONObject() : json;
			}

			@Override
			public void onRequestTimeOut(int result, JSONObject json) {
				answer[0] = new JSONObject();
			}
		});
		Waits.until(() -> answer[0] != null);
		if (!"0".equals(answer[0].optString("result"))) {
			throw new AssertionError("register of " + phone + " failed: " + answer[0]);
		}
		return phone;
	}

	/** Resets the statics that say who is logged in, as after a log-out. */
	public static void logOut() {
		LogoActy.isOrNotLogin = false;
		BaseInfo.userId = "";
		BaseInfo.accessToken = "";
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
