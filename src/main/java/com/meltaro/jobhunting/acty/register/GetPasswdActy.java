/*
 * Runs the first step of a password reset. It requests a verification code for the typed phone
 * number and stores both the number and the returned code in the "account" preferences. When
 * "next" is tapped, it checks the input against those stored values before opening
 * ResetPasswdActy. getTelephone writes the number when a code is requested. The request callback
 * writes the code and starts a 60-second countdown that locks the code button. The next step
 * passes only while the phone field still matches the number used for the last code request.
 */
package com.meltaro.jobhunting.acty.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewAnimator;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.info.register.GetRegisterCodeInfo;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.ProgressDialogUtil;
import com.meltaro.jobhunting.utils.Util;

import greendroid.interpolator.EasingType;
import greendroid.interpolator.ElasticInterpolator;

import org.json.JSONObject;

public class GetPasswdActy extends BaseActy 
{
	private static final String TAG = "GetPasswdActy";
	
	/**
	 * Matched in handleMessaged, whose case body does nothing beyond the progress bar stop that
	 * runs for every message.
	 */
	private static final int GET_CODE = 0x12;
	
	// 动画
	private Animation slideInLeft;
	private Animation slideInRight;
	private Animation slideOutLeft;
	private Animation slideOutRight;
	private ViewAnimator animator;
	private Animation anim;
	private ElasticInterpolator interpolator;

	private Button codeBN;
	private EditText  phoneET, codeET;
	
	private SharedPreferences myAccount;
	private TimeCount time;
	
	private GetRegisterCodeInfo getRegisterCodeInfo = new GetRegisterCodeInfo();
	private String codeStr ;
	
	protected String passCode;
	
	public GetPasswdActy()
	{
		// The "account" preferences are fetched once here and shared by getTelephone, the request
		// callback and the next-step check.
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");
	}

	@Override
	public void handleMessaged(Message msg) {
		ProgressDialogUtil.stopProgressBar();
		switch (msg.what) {
		case GET_CODE:
			// 获取验证码
		
		break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_forget_password1);
		
		initVar();
		findViews();
		
		bindViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pre-fills the phone field with the logged-in user's login name when the app holds a
		// user. The cursor is placed after the text.
		UserItem userItem = JobHuntingApp.getInstance().getUserItem();
		if (userItem != null)
		{
			phoneET.setText(userItem.getLoginName());
			phoneET.setSelection(phoneET.getText().length());
		}
	}
	
	/**
	 * 初始化变量
	 */
	private void initVar() {
		slideInLeft = AnimationUtils.loadAnimation(this, R.anim.i_slide_in_left);
		slideInRight = AnimationUtils.loadAnimation(this, R.anim.i_slide_in_right);
		slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.i_slide_out_left);
		slideOutRight = AnimationUtils.loadAnimation(this, R.anim.i_slide_out_right);
		// Only anim is played, on the empty phone field in getCode. The elastic OUT interpolator
		// gives it its bounce.
		anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		interpolator = new ElasticInterpolator(EasingType.Type.OUT, 0.3f, 0.2f);
		anim.setInterpolator(interpolator);
	}
	
	/**
	 * 查找View
	 */
	private void findViews() {
		initTitleBar(R.id.afp1_tb_title, "重置密码");
		
		phoneET = (EditText) findViewById(R.id.afp1_et_phone);
		codeET = (EditText) findViewById(R.id.afp1_et_code);
		codeBN = (Button) findViewById(R.id.afp1_btn_code);
		// This is a 60000 ms countdown with 1000 ms ticks. It is created here and started only
		// after a code is stored.
		time = new TimeCount(60000, 1000);
		codeBN.setOnClickListener(this);
		findViewById(R.id.afp1_btn_next).setOnClickListener(this);
	}

	private void bindViews() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.it_btn_left:// 返回
			finish();
			break;
			
		case R.id.afp1_btn_code:// 获取验证码
			getCode();
			break;
			
		case R.id.afp1_btn_next:
			String codeStr = codeET.getText().toString();
			String telephoneStr = phoneET.getText().toString();
			if (TextUtils.isEmpty(telephoneStr)) {
				CustomToast.showToast(mContext, "电话号码不能为空！");
				return;
			}
			
			if (TextUtils.isEmpty(codeStr)) {
				CustomToast.showToast(mContext, "请填写验证码！");
				return;
			}
			
			// Both values default to "" when nothing is stored. Because codeStr is non-empty at
			// this point, a missing stored code always counts as a mismatch.
			String codeInfo = myAccount.getString("identifying_code", "");
			String phone = myAccount.getString("mtelephone", "");
			// The code is checked before the phone. A phone mismatch clears both fields, since the
			// code belongs to another number.
			if(!codeStr.equals(codeInfo)){
				CustomToast.showToast(mContext, "验证码不正确，请重新填写！");
				codeET.setText("");
				return;
			}
			if(!telephoneStr.equals(phone)){
				CustomToast.showToast(mContext, "验证码与手机号码不匹配，请重新填写！");
				phoneET.setText("");
				codeET.setText("");
				return;
			}
			
			Intent intent = new Intent(mContext,ResetPasswdActy.class);
			// The field text equals the stored number here, because the check above passed.
			intent.putExtra("phoneNum", phoneET.getText().toString());
			startActivity(intent);
	        finish();
			
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCode() {
		if(!Util.hasNet(mContext)){
			CustomToast.showToast(this, "没有网络");
			return;
		}
		// The number is saved before validation. An empty or malformed entry still overwrites
		// "mtelephone", and a later "next" then compares against it.
		String telephoneStr = getTelephone();
		if (TextUtils.isEmpty(telephoneStr)) {
			// 手机号码为空
			phoneET.startAnimation(anim);
			CustomToast.showToast(getApplicationContext(), "手机号码不能为空！", 1000);
			return;
		} else if (!Util.checkPhoneNum(telephoneStr)) {
			CustomToast.showToast(mContext, "联系电话填写格式不对！");
			return;
		}
		ApiManager apiManager = ApiManager.getInstance();
		getRegisterCodeInfo.setmPhone(telephoneStr);
		getRegisterCodeInfo.setIsUpdate("1");
		apiManager.request(getRegisterCodeInfo, new AbsOnRequestListener(mContext) {
			@Override
			public void onRequestSuccess(int result, JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);
				try {
					// The code is read from the info object after success. Any exception, such as
					// a null code, is only logged, and the countdown does not start.
					codeStr = getRegisterCodeInfo.getCode().toString();
					SharedPreferences.Editor editor = myAccount.edit();
					editor.putString("identifying_code", codeStr);
					editor.commit();// 记录codeStr到SP中
					time.start();
				} catch (Exception e) {
					HWLog.e(TAG, "onRequestSuccess方法中-------->：");
				}
			}
		});

	}
	/**
	 * 获得电话号码，并保存到SP中
	 * 
	 * @return 输入的电话号码
	 */
	private String  getTelephone()
	{
		String phoneStr = phoneET.getText().toString();
		SharedPreferences.Editor editor  = myAccount.edit();
		editor.putString("mtelephone", phoneStr);
		editor.commit();
		
		return phoneStr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Any key, not just back, finishes the screen before default handling.
		finish();
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onDestroy() 
	{
		// Drops the handler and animation references before the base class is destroyed.
		mHandler = null;
		anim = null;
		super.onDestroy();
	}

	/**
	 * Drives the code button during the wait. Ticks keep it unclickable with the seconds left, and
	 * the finish restores it with "重新验证".
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			codeBN.setText("重新验证");
			codeBN.setClickable(true);
			codeBN.setBackgroundResource(R.drawable.ar1_get_code_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			codeBN.setClickable(false);
			// Integer division truncates the remaining time. For example, 42500 ms left shows
			// "42秒".
			codeBN.setText( millisUntilFinished / 1000 +"秒");
			codeBN.setBackgroundResource(R.drawable.pub_item_btn_press);
		}
	}
}
