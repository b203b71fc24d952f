/*
 * Top-up screen for the user's account balance, paid through the Alipay SDK. The finish button
 * checks that the amount is digits only, and only when the method label reads "支付宝" does it call
 * recharge. recharge works on a worker thread: it posts the amount to the server, builds an order
 * string from the JSON reply, RSA-signs it and passes it to AliPay.pay. The result goes back to
 * mHandler as RQF_PAY or RQF_PAY_FAIL. handleMessaged then shows the outcome, and on status "9000"
 * queryMoney stores the new balance in the "account" preferences.
 */
package com.meltaro.jobhunting.acty.mycentre;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.Result;
import com.alipay.android.msp.demo.Rsa;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.api.HttpApi;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.info.mycentre.QueryMyAccountInfo;
import com.meltaro.jobhunting.info.mycentre.RechargeRSATradeInfo;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.IdentityCardTextWatcher;
import com.meltaro.jobhunting.utils.ProgressDialogUtil;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.BottomDialog;

import greendroid.util.XYLog;

import java.net.URLEncoder;

import org.json.JSONObject;

// 充值
public class RechargeActy extends BaseActy {
	private ApiManager apiManager;
	private RelativeLayout selectRechargeStyleRL;
	private TextView rechargeStyleTV;
	private EditText userNameET;
	private EditText cardNumET;
	private EditText rechargeNumET;
	private Button finishBN;
	private UserItem userItem;
	/**
	 * Preferences named "account"; queryMoney writes the fetched balance string here under
	 * "my_money".
	 */
	private SharedPreferences myAccountSPF;
	protected final String TAG = "RechargeActy";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_recharge);
		initVar();
		initView();
		// Must follow initView, because it attaches this activity as listener to views that
		// initView looks up.
		bindView();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
		userItem = getJobHuntingApp().getUserItem();
		myAccountSPF = ConfigSPF.getInstance().getConfigSPF("account");
	}

	private void initView() {
		initTitleBar(R.id.arh_tb_title, "充值");
		
		selectRechargeStyleRL = (RelativeLayout) findViewById(R.id.arh_rl_bank);
		rechargeStyleTV = (TextView) findViewById(R.id.arh_tv_bank);
		userNameET = (EditText) findViewById(R.id.arh_et_cardholder);
		cardNumET = (EditText) findViewById(R.id.arh_et_cardNum);
		rechargeNumET = (EditText) findViewById(R.id.arh_et_amount);
		finishBN = (Button) findViewById(R.id.arh_btn_transfer_balance);
		cardNumET.addTextChangedListener(new IdentityCardTextWatcher(cardNumET));

		// 如果是支付宝充值，则隐藏“持卡人”和“卡号”
		if ("支付宝".equals(rechargeStyleTV.getText().toString())) {
			findViewById(R.id.arh_rl_cardholder).setVisibility(View.GONE);
			findViewById(R.id.arh_rl_cardNum).setVisibility(View.GONE);
		} else {
			findViewById(R.id.arh_rl_cardholder).setVisibility(View.VISIBLE);
			findViewById(R.id.arh_rl_cardNum).setVisibility(View.VISIBLE);
		}
	}

	private void bindView() {
		selectRechargeStyleRL.setOnClickListener(this);
		finishBN.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击选择充值方式
		case R.id.arh_rl_bank:
			// Tapping the method row only shows a notice that Alipay is the sole supported method.
			CustomToast.showToast(mContext, "目前只支持支付宝支付，如有不便，敬请谅解！");
			break;
		// 完成
		case R.id.arh_btn_transfer_balance:
			String rechargeStr = rechargeNumET.getText().toString();
			if ("支付宝".equals(rechargeStyleTV.getText().toString())) {
				// isDigitsOnly rejects "10.5" or "-3" but accepts "0" or "007", since only the
				// characters are checked; breaking here sends no request.
				if (TextUtils.isEmpty(rechargeStr) || !TextUtils.isDigitsOnly(rechargeStr)) {
					CustomToast.showToast(mContext, "请输入合法金额");
					break;
				}
				recharge(rechargeStr);
			} else {
				CustomToast.showToast(mContext, rechargeStyleTV.getText().toString() + "功能未开发，敬请期待！");
			}

			break;
		case R.id.it_btn_left:
			finish();
			break;
		}
	}
	
	@Override
	public void handleMessaged(Message msg) {
		// RQF_PAY and RQF_PAY_FAIL are posted from recharge's worker thread and handled here on
		// the handler's thread.
		switch (msg.what) {
		case RQF_PAY:
			Result result = new Result((String) msg.obj);
			String status = result.getResultStatus();
			String content = result.getResultMsg();
			// Only "9000" counts as success; any other status shows the SDK's own result message,
			// and both paths still set RESULT_OK and close the screen.
			if ("9000".equals(status)) {
				content = "支付成功";
				// Asynchronous: the activity finishes right after, so the balance reaches the
				// preferences later, through the listener.
				queryMoney();// 获取个人账户金额
			}
			CustomToast.showToast(mContext, content);
			setResult(RESULT_OK);
			finish();
			break;
		case RQF_PAY_FAIL:
			CustomToast.showToast(mContext, "支付失败，请稍后再试");
			break;
		}
		// Every message, including RQF_PAY and RQF_PAY_FAIL, is still passed on to BaseActy's
		// handler after the local cases.
		super.handleMessaged(msg);

		// Stops the progress bar that recharge started, whatever the message code.
		ProgressDialogUtil.stopProgressBar();
	}

	/**
	 * Reuses the queryMyAccountInfo field with the current user's id; a reply without a "money"
	 * string is only logged, leaving the cached balance unchanged.
	 */
	private void queryMoney() {
		String userId = userItem.getId();
		queryMyAccountInfo.setUserId(userId);

		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(queryMyAccountInfo, new AbsOnRequestListener(mContext) {
			@Override
			public void onRequestSuccess(int result, JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);
				try {
					String money = jsonObject.getString("money");
					myAccountSPF.edit().putString("my_money", money).commit();
				} catch (Exception e) {
					HWLog.e(TAG, "onRequestSuccess方法中-------->：");
				}
			}
		});
	}

	/**
	 * One request object shared by all recharge calls; the worker thread sets its fields before
	 * each post.
	 */
	private RechargeRSATradeInfo rechargeRSATradeInfo = new RechargeRSATradeInfo();

	/**
	 * Shows a progress bar, then does all blocking work on a new thread, so the UI thread never
	 * waits on the network or the payment SDK.
	 */
	private void recharge(final String rechargeStr) {
		ProgressDialogUtil.startProgressBar(mContext, "加载中...");
		// 完成充值操作
		new Thread() {
			@Override
			public void run() {
				try {
					rechargeRSATradeInfo.setUserId(userItem.getId());
					rechargeRSATradeInfo.setMoney(rechargeStr);

					// Blocking post; the reply must be JSON holding the keys that getNewOrderInfo
					// reads.
					String orderInfo = HttpApi.getInstance().postStringRequest(
							rechargeRSATradeInfo);
					JSONObject jsonObject = new JSONObject(orderInfo);
					orderInfo = getNewOrderInfo(jsonObject);
					// 对订单做RSA 签名
					String sign = Rsa.sign(orderInfo, Keys.PRIVATE);
					// Single-argument URLEncoder.encode uses the platform default charset; Base64
					// characters such as '+', '/' and '=' become %2B, %2F and %3D.
					sign = URLEncoder.encode(sign);
					// 仅需对sign 做URL编码
					orderInfo += "&sign=\"" + sign + "\"&" + getSignType();

					Log.i(TAG, "onItemClick方法中-------->：请求info为：" + orderInfo);

					// 完整的符合支付宝参数规范的订单信息
					final String payInfo = orderInfo;

					final AliPay alipay = new AliPay(RechargeActy.this, mHandler);

					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);
					Log.i(TAG, "result = " + result);

					// The raw result string travels in msg.obj; handleMessaged parses it with
					// Result.
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					XYLog.e(TAG, "run方法中-------->：e为：" + e);
					Message msg = new Message();
					msg.what = RQF_PAY_FAIL;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	/**
	 * 选择支付方式
	 */
	private void selectPayStyle() {
		// 添加....弹出框
		View layoutView = LayoutInflater.from(this).inflate(
				R.layout.dlg_select_recharge_style, null);
		
		Button alipayBN = (Button) layoutView.findViewById(R.id.dsrs_btn_alipay);
		Button wechatBN = (Button) layoutView.findViewById(R.id.dsrs_btn_wechat);
		Button icbcBN = (Button) layoutView.findViewById(R.id.dsrs_btn_icbc);
		Button abchinaBN = (Button) layoutView.findViewById(R.id.dsrs_btn_abchina);
		Button ccbBN = (Button) layoutView.findViewById(R.id.dsrs_btn_ccb);
		Button psbcBN = (Button) layoutView.findViewById(R.id.dsrs_btn_psbc);
		Button bocBN = (Button) layoutView.findViewById(R.id.dsrs_btn_boc);
		Button cancelBN= (Button) layoutView.findViewById(R.id.dsjc_btn_cancel);

		// Full-width sheet sized to its content.
		final BottomDialog bottomDialog = new BottomDialog(layoutView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		bottomDialog.show();

		// 选择支付宝的支付方式
		alipayBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rechargeStyleTV.setText("支付宝");
				rechargeStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pay_alipay, 0, 0, 0);
				rechargeStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext,5));
				bottomDialog.dismiss();
			}
		});

		// 选择微信的支付方式
		wechatBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rechargeStyleTV.setText("微信支付");
				rechargeStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pay_wechat, 0, 0, 0);
				rechargeStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext,5));
				bottomDialog.dismiss();
			}
		});

		// 选择中国工商银行
		icbcBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rechargeStyleTV.setText("中国工商银行");
				rechargeStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank_icbc, 0, 0, 0);
				rechargeStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext,5));
				bottomDialog.dismiss();
			}
		});

		// 选择中国农业银行
		abchinaBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rechargeStyleTV.setText("中国农业银行");
				rechargeStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank_abchina, 0, 0, 0);
				rechargeStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext,5));
				bottomDialog.dismiss();
			}
		});
		
		// 选择中国建设银行
		ccbBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rechargeStyleTV.setText("中国建设银行");
				rechargeStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank_ccb, 0, 0, 0);
				rechargeStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext,5));
				bottomDialog.dismiss();
			}
		});
		
		// 选择中国邮政储蓄银行
		psbcBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rechargeStyleTV.setText("中国邮政储蓄银行");
				rechargeStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank_psbc, 0, 0, 0);
				rechargeStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext,5));
				bottomDialog.dismiss();
			}
		});
		
		// 选择中国银行
		bocBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rechargeStyleTV.setText("中国银行");
				rechargeStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank_boc, 0, 0, 0);
				rechargeStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext,5));
				bottomDialog.dismiss();
			}
		});

		// 点击取消
		cancelBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bottomDialog.dismiss();
			}
		});
	}
	
	/**
	 * Message codes that handleMessaged uses to tell a returned payment result from a failure
	 * before paying.
	 */
	private final int RQF_PAY = 19;
	private final int RQF_PAY_FAIL = 21;
	private QueryMyAccountInfo queryMyAccountInfo = new QueryMyAccountInfo();

	/**
	 * create the order info. 创建订单信息
	 */
	private String getNewOrderInfo(JSONObject jsonObject) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("partner=\"");
			sb.append(jsonObject.getString("partner"));
			sb.append("\"&out_trade_no=\"");
			sb.append(jsonObject.getString("out_trade_no"));
			sb.append("\"&subject=\"");
			sb.append(jsonObject.getString("subject"));
			sb.append("\"&body=\"");
			sb.append(jsonObject.getString("body"));
			sb.append("\"&total_fee=\"");
			sb.append(jsonObject.getString("totalFee"));
			sb.append("\"&notify_url=\"");
			// 网址需要做URL编码
			sb.append(URLEncoder.encode(jsonObject.getString("notify_url")));
			// service, _input_charset and payment_type are fixed values and not taken from the
			// server reply.
			sb.append("\"&service=\"mobile.securitypay.pay");
			sb.append("\"&_input_charset=\"UTF-8");
			sb.append("\"&return_url=\"").append(
					URLEncoder.encode("http://m.alipay.com"));
			sb.append("\"&payment_type=\"1");
			sb.append("\"&seller_id=\"");
			// seller_id comes from Keys.DEFAULT_SELLER rather than from the server reply.
			sb.append(Keys.DEFAULT_SELLER);

			sb.append("\"&it_b_pay=\"1m");
			sb.append("\"");

			return new String(sb);
		} catch (Exception e) {
			Log.e(TAG, "getNewOrderInfo方法中-------->：e为：" + e);
		}
		return null;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
