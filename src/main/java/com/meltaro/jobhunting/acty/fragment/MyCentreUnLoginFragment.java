/*
 * Account page shown to a user who is not logged in. Login and register buttons open their screens
 * for a result, the three account-only entries only show a toast, and a checkbox stores the
 * notification choice in the "account" preferences. The version row sends the installed version
 * code to the server through ApiManager. If the reply flag is "1" and the server's version
 * differs, a normal or forced update dialog opens. Confirming either dialog starts and binds
 * DownloadService, whose connection callback downloads from the newVersionPath that checkUpdate
 * saved, so a check must come before any download.
 */
package com.meltaro.jobhunting.acty.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.LoginActy;
import com.meltaro.jobhunting.acty.register.GetRegisterCodeActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.info.system.QuerySoftwareUpdateInfo;
import com.meltaro.jobhunting.item.UpdateSoftwareItem;
import com.meltaro.jobhunting.service.DownloadService;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.MyDialog;
import com.meltaro.jobhunting.widget.TitleBar;

import org.json.JSONObject;

/**
 * 我的未登录
 */
public class MyCentreUnLoginFragment extends Fragment implements OnClickListener {

	/**
	 * Log tag used by the update-check logging in checkUpdate.
	 */
	protected static final String TAG = "MyCentreFragment";
	private TitleBar titleBar;

	private RelativeLayout checkVersionRL;
	private Button loginBN, registerBN;
	private TextView myRecommendTV, myWalletTV, changePwdTV, checkVersionTV;
	private CheckBox msgNoticeCB;
	/**
	 * Loaded in initVar; bindView reads it, so initVar must run first.
	 */
	private SharedPreferences myAccount;
	// 查询服务器上的Android最新的变动信息
	private QuerySoftwareUpdateInfo querySoftwareUpdateInfo = new QuerySoftwareUpdateInfo();
	// 更新的路径
	private String newVersionPath;
	// 下载服务
	private DownloadService service;
	// -----自定义弹出框----
	private MyDialog strongUpdateDlg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mycentre_unlogin, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: bindView reads myAccount from initVar and attaches listeners to views
		// found by initView; getView() is usable here because onCreateView has already returned
		// the layout.
		initVar();
		initView();
		bindView();
	}

	private void initVar() {
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");
	}

	private void initView() {
		checkVersionRL = (RelativeLayout) getView().findViewById(
				R.id.fmul_rl_check_version);
		loginBN = (Button) getView().findViewById(R.id.fmul_btn_login);
		registerBN = (Button) getView().findViewById(R.id.fmul_btn_register);
		myRecommendTV = (TextView) getView().findViewById(
				R.id.fmul_tv_my_recommend);
		myWalletTV = (TextView) getView().findViewById(R.id.fmul_tv_my_wallet);
		changePwdTV = (TextView) getView().findViewById(
				R.id.fmul_tv_change_password);
		msgNoticeCB = (CheckBox) getView().findViewById(R.id.fmul_cbx_push_notice);
		checkVersionTV = (TextView) getView().findViewById(R.id.fmul_tv_version_select);
	}

	private void bindView() {
		loginBN.setOnClickListener(this);
		registerBN.setOnClickListener(this);
		myRecommendTV.setOnClickListener(this);
		myWalletTV.setOnClickListener(this);
		changePwdTV.setOnClickListener(this);
		checkVersionRL.setOnClickListener(this);
		// Defaults to true when the key has never been written, so notifications start enabled.
		boolean msgNotice = myAccount.getBoolean("notify_status", true);
		if (msgNotice) {
			msgNoticeCB.setChecked(true);
		} else {
			msgNoticeCB.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not write it back.
		msgNoticeCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// commit writes synchronously, so the new value is stored before the callback
					// returns.
					SharedPreferences.Editor editor = myAccount.edit();
					editor.putBoolean("notify_status", true);
					editor.commit();
				} else {
					SharedPreferences.Editor editor = myAccount.edit();
					editor.putBoolean("notify_status", false);
					editor.commit();
				}
			}
		});
		// Shows the installed version name next to the check-version row.
		checkVersionTV.setText(Util.getVersionName(getActivity()));
	}

	/**
	 * 检查版本更新
	 */
	private void checkUpdate() {
		// 首先查询软件更新信息
		String versionCode = String
				.valueOf(Util.getVersionCode(getActivity()));
		// The installed version code goes to the server with the query.
		querySoftwareUpdateInfo.setVersionCode(versionCode);
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(querySoftwareUpdateInfo,
				new AbsOnRequestListener(getActivity()) {
					@Override
					public void onRequestSuccess(int result,
							JSONObject response) {
						super.onRequestSuccess(result, response);
						try {
							// Any flag other than "1" shows the up-to-date toast; a missing key
							// makes getString throw, which the catch below only logs.
							if (response.getString("flag").equals("1")) {
								UpdateSoftwareItem updateSoftwareItem = BaseInfo.gson
										.fromJson(response
												.getJSONObject("updateSoftware")
												.toString(),
												UpdateSoftwareItem.class);

								String newVersionID = updateSoftwareItem
										.getId();
								HWLog.e(TAG,
										"newVersionID--------------------------------->"
												+ newVersionID);
								String version = updateSoftwareItem
										.getVersionCode(); // 更新的版本
								HWLog.e(TAG,
										"version--------------------------------->"
												+ version);
								// Saved in a field because the ServiceConnection reads it later,
								// when the download service binds.
								newVersionPath = updateSoftwareItem.getDonwUrl();
								HWLog.e(TAG,
										"newVersionPath--------------------------------->"
												+ newVersionPath);
								// An isConstraint value of exactly "1" marks the update as forced;
								// anything else, including null, is treated as optional.
								boolean isStrong = "1"
										.equals(updateSoftwareItem
												.getIsConstraint());
								HWLog.e(TAG,
										"isStrong--------------------------------->"
												+ isStrong);// 强制更新
								String newDescribe = updateSoftwareItem
										.getDescription(); // 更新的描述
								HWLog.e(TAG,
										"newDescribe--------------------------------->"
												+ newDescribe);
								String versionName = Util.getVersionName(getCtx());
								// Any difference counts as new, not only a higher value: server
								// "2.1" against local "2.0" shows a dialog, while equal strings
								// show neither a dialog nor a toast.
								boolean isExistNew = version
										.equals(versionName) ? false : true;
								HWLog.e(TAG,
										"1111111111111111111111111111111111111111111");
								// The forced case is tested first because it also satisfies
								// isExistNew alone.
								if(isExistNew && isStrong) {//强制更新
									// 强制更新
									showStrongUpdate(newDescribe);
								} else if(isExistNew){ // 存在更新
									// 显示更新对话框
									showNoticeDialog(newDescribe);
									HWLog.e(TAG,
											"2222222222222222222222222222222222222222222");

								}

							} else {
								CustomToast.showToast(getCtx(), "当前为最新版本！");
							}
						} catch (Exception e) {
							HWLog.e(TAG, "onRequestSuccess方法中-------->：e为："
									+ e);
						}
					}
				});
	}

	/**
	 * 显示更新对话框
	 */
	public void showNoticeDialog(String describe) {
		// Util.getDialog builds the dialog from a title, the server's description and the two
		// button labels.
		final MyDialog customDialog = Util.getDialog(getActivity(), "软件更新",
				describe, "立即升级", "暂不升级");
		TextView msg = (TextView) customDialog.findViewById(R.id.message);
		// Left-aligns the message because the description can span several lines.
		msg.setGravity(Gravity.LEFT);
		customDialog.setOnClickListener(R.id.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				// startService keeps the service running on its own; bindService with
				// BIND_AUTO_CREATE then triggers onServiceConnected, which starts the download.
				Intent intent = new Intent(getActivity(), DownloadService.class);
				getActivity().startService(intent);
				getActivity().bindService(intent, connection,
						Context.BIND_AUTO_CREATE);
				checkVersionTV.setText(Util.getVersionName(getActivity()));
			}
		});

		customDialog.setOnClickListener(R.id.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * 显示强制更新的对话框
	 */
	public void showStrongUpdate(String describe) {

		// Kept in a field so the exit handler can dismiss it.
		strongUpdateDlg = Util
				.getDialog(getActivity(), "软件更新", describe, "立即升级", "退出程序");
		// Not cancelable, so Back cannot close it; the user can only upgrade or exit.
		strongUpdateDlg.setCancelable(false);
		TextView msg = (TextView) strongUpdateDlg.findViewById(R.id.message);
		msg.setGravity(Gravity.LEFT);
		// Unlike the normal dialog, the confirm button does not dismiss, so the dialog stays up
		// while the download starts.
		strongUpdateDlg.setOnClickListener(R.id.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DownloadService.class);
				getActivity().startService(intent);
				getActivity().bindService(intent, connection,
						Context.BIND_AUTO_CREATE);
				checkVersionTV.setText(Util.getVersionName(getActivity()));
			}
		});

		strongUpdateDlg.setOnClickListener(R.id.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				strongUpdateDlg.dismiss();
				// Exits the whole app through the application singleton after the dialog closes.
				JobHuntingApp.getInstance().exitApp(getActivity());
			}
		});
		strongUpdateDlg.show();
	}

	/**
	 * 监听downLoadService的服务连接
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			// The cast requires the service's binder to be a DownloadService.DownloadBinder.
			DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) iBinder;
			service = (DownloadService) binder.getService();
			// Uses the URL saved by checkUpdate, plus a fixed label string.
			service.downNewFile(newVersionPath, "工友");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Drops the reference when the connection is lost.
			service = null;
		}
	};

	@Override
	public void onClick(View v) {
		// Routes clicks from the two buttons, the three text entries and the version row
		// registered in bindView.
		switch (v.getId()) {
		case R.id.fmul_btn_login:
			Intent intentLogin = new Intent(getActivity(), LoginActy.class);
			// The flag is passed as the string "false", not a boolean extra.
			intentLogin.putExtra("autoLogin", "false");
			// The request code tells the login result apart from the register result.
			startActivityForResult(intentLogin,
					Constant.StaticCode.REQUSET_LOGIN_SUCCEE);
			break;
		case R.id.fmul_btn_register:
			Intent intentRegister = new Intent(getActivity(),
					GetRegisterCodeActy.class);
			startActivityForResult(intentRegister,
					Constant.StaticCode.REQUSET_REGISTER_SUCCEE);
			break;
		// These three cases fall through to share one toast, because these features need a login.
		case R.id.fmul_tv_my_recommend:
		case R.id.fmul_tv_my_wallet:
		case R.id.fmul_tv_change_password:
			CustomToast.showToast(getActivity(), "未登录不能操作该功能，请先登录！");
			break;
		case R.id.fmul_rl_check_version:
			// Runs a network check each time the row is tapped.
			checkUpdate();
			break;
		default:
			break;
		}
	}
}
