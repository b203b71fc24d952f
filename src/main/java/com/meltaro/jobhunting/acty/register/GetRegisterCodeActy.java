/*
 * Runs the first sign-up screen: the user enters a phone number and password, requests a
 * verification code, then submits. Requesting a code saves the typed phone and password to the
 * "account" preferences, asks the server for a code, stores the returned code there and starts a
 * 60-second countdown on the code button. Submitting validates the fields, compares the typed code
 * and phone with the stored ones, and sends a register request. When that returns headerCode 0,
 * the screen logs in with the same credentials, stores the user id and login state, opens the main
 * screen, broadcasts the login, starts a LoginTask and closes. The preferences link the two steps,
 * so submit can only pass after a code has been fetched for the same phone.
 */
package com.meltaro.jobhunting.acty.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.info.login.LoginInfo;
import com.meltaro.jobhunting.info.register.GetRegisterCodeInfo;
import com.meltaro.jobhunting.info.register.RegisterInfo;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.xmpp.info.LoginTask;

import org.json.JSONObject;

/**
 * 注册第一步
 */
public class GetRegisterCodeActy extends BaseActy {
	protected final String TAG = "GetRegisterCodeActy";
	private ApiManager apiManager;
	/**
	 * Created in findView for 60000 ms in 1000 ms steps; it drives the code button's label and
	 * clickability.
	 */
	private TimeCount time;// 计时器
	/**
	 * The success callback reads the code back from this same object, so the request result is
	 * read from it after the call.
	 */
	private GetRegisterCodeInfo getRegisterCodeInfo = new GetRegisterCodeInfo();
	private RegisterInfo registerInfo = new RegisterInfo();
	private LoginInfo loginInfo = new LoginInfo();
	private Animation anim;
	/**
	 * Shared store for identifying_code, mtelephone, userName, password, userId, lastLoginTime and
	 * isExit; getCode writes these keys and the submit path reads them.
	 */
	private SharedPreferences myAccount = ConfigSPF.getInstance().getConfigSPF(
			"account");
	private EditText telephoneET, codeET, passwordET;
	private Button getCodeBN, finishBN;
	private CheckBox checkBox;
	private TextView agreeMentTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_register1);
		findView();
		initVar();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
	}

	private void findView() {
		initTitleBar(R.id.ar1_tb_title, "注册");// 标题
		telephoneET = (EditText) findViewById(R.id.ar1_et_phone);// 手机号码
		passwordET = (EditText) findViewById(R.id.ar1_et_password);
		codeET = (EditText) findViewById(R.id.ar1_et_code);
		getCodeBN = (Button) findViewById(R.id.ar1_btn_code);
		checkBox = (CheckBox)findViewById(R.id.ar1_cb_agree);
		agreeMentTV = (TextView)findViewById(R.id.ar1_tv_agree_jobhunting);
		finishBN = (Button)findViewById(R.id.ar1_btn_finish);
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		telephoneET.setOnClickListener(this);
		codeET.setOnClickListener(this);
		getCodeBN.setOnClickListener(this);
		finishBN.setOnClickListener(this);
		// The finish button follows the checkbox: unchecked disables it and greys its text,
		// checked enables it with white text.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					finishBN.setEnabled(false);
					finishBN.setTextColor(Color.GRAY);
				}else {
					finishBN.setEnabled(true);
					finishBN.setTextColor(Color.WHITE);							
				}
			}
		});
		String content = agreeMentTV.getText().toString();
		int start = content.indexOf("用户协议");
		// end is the text length and is never -1, so only a missing "用户协议" skips the styling.
		int end = content.length();
		if(start != -1 && end != -1){
			SpannableString spStr = new SpannableString(content);
			// The colour runs from the phrase to the end of the text, whatever follows it.
			spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#417ED7")), start
					, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			// The clickable range is the fixed indexes 8 to 12 and is not computed from start.
			spStr.setSpan(new ClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(mContext, AgreeMentActy.class);
					startActivity(intent);					
				}
			}, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			agreeMentTV.setText(spStr);
			// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
			agreeMentTV.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	// 获取验证码
	private void getCode() {
		// Without a network, only a toast is shown and nothing is saved or sent.
		if (Util.hasNet(mContext)) {
			// This call also writes the phone and password to preferences, even when the number
			// then fails the format check.
			String telephoneETStr = getTelephone();
			if (TextUtils.isEmpty(telephoneETStr)) {
				CustomToast.showToast(getApplicationContext(), "手机号为空！", 1000);
			} else if (Util.checkPhoneNum(telephoneETStr)) {
				String isUpdate = "0";
				getRegisterCodeInfo.setmPhone(telephoneETStr);
				getRegisterCodeInfo.setIsUpdate(isUpdate);
				apiManager.request(getRegisterCodeInfo,
						new AbsOnRequestListener(mContext) {
							@Override
							public void onRequestSuccess(int headerCode,
									JSONObject jsonBody) {
								super.onRequestSuccess(headerCode, jsonBody);
								try {
									// If getCode() returns null, toString throws, the catch logs
									// it, and the timer is not started.
									String codeStr = getRegisterCodeInfo
											.getCode().toString();
									SharedPreferences.Editor edi = myAccount
											.edit();
									edi.putString("identifying_code", codeStr);
									edi.commit();
									// The countdown starts only after the code is committed, so
									// the button stays clickable if storing fails.
									time.start();// 计时开始
								} catch (Exception e) {
									HWLog.e(TAG, "onRequestSuccess方法中-------->：");
								}
							}
						});
			} else {
				CustomToast.showToast(mContext, "手机号格式不正确！");
			}
		} else {
			CustomToast.showToast(this, "没有网络");
		}
	}

	/**
	 * Saves the current phone (under both mtelephone and userName) and password with a synchronous
	 * commit, then returns the phone.
	 */
	private String getTelephone() {
		String phoneStr = telephoneET.getText().toString();
		String passwordStr = passwordET.getText().toString();
		SharedPreferences.Editor edi = myAccount.edit();
		edi.putString("mtelephone", phoneStr);
		edi.putString("userName", phoneStr);
		edi.putString("password", passwordStr);
		edi.commit();
		return phoneStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// When a started screen reports registration success, this screen passes RESULT_OK to
			// its own caller and closes.
			if (requestCode == Constant.StaticCode.REQUSET_REGISTER_SUCCEE
					&& resultCode == RESULT_OK) {
				this.setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			HWLog.e(TAG, "onActivityResult-------------------------------->"
					+ e);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Left button of the title bar set up by initTitleBar.
		case R.id.it_btn_left:
			this.finish();
			break;
		case R.id.ar1_btn_code:
			getCode();
			break;
		case R.id.ar1_btn_finish:
			final String codeETStr = codeET.getText().toString();
			final String telephoneETStr = telephoneET.getText().toString();
			final String passwordETStr = passwordET.getText().toString();
			// The checks run in order and only the first failure is shown; a password under 6
			// characters is also cleared.
			if (TextUtils.isEmpty(telephoneETStr)) {
				CustomToast.showToast(mContext, "电话号码为空！");
			} else if (!Util.checkPhoneNum(telephoneETStr)) {
				CustomToast.showToast(mContext, "手机号格式不正确！");
			} else if (TextUtils.isEmpty(passwordETStr)) {
				CustomToast.showToast(mContext, "密码为空！");
			} else if (passwordETStr.length() < 6) {
				CustomToast.showToast(mContext, "密码至少为6位");
				passwordET.setText("");
			} else if (!Util.checkPassword1(passwordETStr)) {
				CustomToast.showToast(mContext, "您输入的的密码格式不对，请重新输入！");
			} else if (TextUtils.isEmpty(codeETStr)) {
				CustomToast.showToast(mContext, "验证码为空！");
			} else {
				// If no code was ever fetched, this is "", and since the typed code is non-empty
				// here the comparison fails.
				final String codeStr = myAccount.getString("identifying_code",
						"");
				// This holds the phone saved at the last getCode call; for example, fetching for
				// one number and then editing the field to another clears all three fields.
				final String phone = myAccount.getString("mtelephone", "");
				if (!codeETStr.equals(codeStr)) {
					CustomToast.showToast(mContext, "验证码不正确，请重新填写！");
					codeET.setText("");
				} else if (!telephoneETStr.equals(phone)) {
					CustomToast.showToast(mContext, "验证码与手机号码不匹配，请重新填写！");
					telephoneET.setText("");
					passwordET.setText("");
					codeET.setText("");
				} else {
					registerInfo.setmPhone(phone);
					registerInfo.setmPassWord(passwordETStr);
					apiManager.request(registerInfo,
							new AbsOnRequestListener(mContext) {
								@Override
								public void onRequestSuccess(int headerCode,
										JSONObject jsonBody) {
									super.onRequestSuccess(headerCode,
											jsonBody);
									try {
										// Re-saves the current phone and password before the
										// result code is checked.
										getTelephone();
										// A headerCode of 0 is treated as a successful
										// registration; any other value only shows a failure
										// toast.
										if (headerCode == 0) {
											CustomToast.showToast(mContext, "注册成功");
											ApiManager ap = ApiManager.getInstance();
											loginInfo.setmUserName(phone);
											loginInfo.setmPassword(passwordETStr);
											ap.request(loginInfo,
													new AbsOnRequestListener(
															mContext) {
														@Override
														public void onRequestSuccess(
																int headerCode,
																JSONObject jsonBody) {
															super.onRequestSuccess(
																	headerCode,
																	jsonBody);
															try {
																// The login response must contain a "user" object;
																// if parsing or saving fails, the return skips every
																// later login step.
																UserItem userItem = BaseInfo.gson.fromJson(jsonBody.getJSONObject("user").toString(),
																		UserItem.class);
																getJobHuntingApp().setUserItem(userItem);
																// Each user has a database named from the id, e.g.
																// id 42 gives "db_42.db"; if it differs from the
																// app's current name, the open data database manager
																// is closed.
																String curDbName = "db_" + userItem.getId() + ".db";
																if(!curDbName.equals(getJobHuntingApp().getCurDbName())){
																	getJobHuntingApp().closeDataDBManage(); 
																}
																String userId = userItem.getId();
																myAccount.edit().putString("userId", userId).commit();
																HWLog.e(TAG, "userItem------------------>" + userItem);
															} catch (Exception e) {
																HWLog.e(TAG, "onRequestSuccess方法中-------->：");
																return;
															}
															// These static flags are set in memory, and
															// lastLoginTime and isExit are also saved to
															// preferences.
															LogoActy.lastLoginTime = Util.getTime();
															MainControlActy.isExit = false;
															LogoActy.isOrNotLogin = true;
															SharedPreferences.Editor editor = myAccount
																	.edit();
															editor.putString(
																	"lastLoginTime",
																	LogoActy.lastLoginTime);
															editor.putBoolean(
																	"isExit",
																	MainControlActy.isExit);
															editor.commit();
															CustomToast.showToast(mContext, "登录成功");
															Intent intent = new Intent(mContext, MainControlActy.class);
															startActivity(intent);
															// Broadcast action "ba_login_ok" carries
															// ba_login_intent = 1 to mark the logged-in state.
															Intent intentBroadCast = new Intent();
															intentBroadCast
																	.setAction("ba_login_ok");
															intentBroadCast
																	.putExtra(
																			"ba_login_intent",
																			1);// =1代表已登录
															sendBroadcast(intentBroadCast);
															// The LoginTask is started with this activity before
															// the screen finishes.
															LoginTask loginTask = new LoginTask(
																	GetRegisterCodeActy.this);
															loginTask.execute();
															GetRegisterCodeActy.this
																	.finish();

														}
													});
										} else {
											CustomToast.showToast(mContext,
													"注册失败!");
										}

									} catch (Exception e) {
										HWLog.e(TAG,
												"onRequestSuccess方法中-------->：");
									}
								}
							});

				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Removes every pending callback and message before the handler reference is dropped.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		checkBox = null;
		agreeMentTV = null;
		super.onDestroy();
	}

	/**
	 * Inner class, so it updates this activity's getCodeBN directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeBN.setText("重新验证");
			// Only the finish callback makes the button clickable again, so no new code can be
			// requested during the countdown.
			getCodeBN.setClickable(true);
			getCodeBN.setBackgroundResource(R.drawable.ar1_get_code_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCodeBN.setClickable(false);
			// Integer division drops the remainder, e.g. 59999 ms shows "59秒".
			getCodeBN.setText(millisUntilFinished / 1000 + "秒");
			getCodeBN.setBackgroundResource(R.drawable.pub_item_btn_press);
		}
	}
}
