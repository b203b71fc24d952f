package com.meltaro.jobhunting.acty.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.acty.message.MsgCenterActy;
import com.meltaro.jobhunting.acty.mycentre.ChangePasswordActy;
import com.meltaro.jobhunting.acty.mycentre.MyRecommendActy;
import com.meltaro.jobhunting.acty.mycentre.MyWalletActy;
import com.meltaro.jobhunting.acty.mycentre.PersonalDataActy;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.item.CacheMsgItem;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.SyncImageLoader;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.MyDialog;
import com.meltaro.xmpp.manager.XmppConnectionManager;
import com.meltaro.xmpp.service.ForcedLogOffService;
import com.meltaro.xmpp.service.IMChatService;
import com.meltaro.xmpp.service.IMSystemMsgService;

/**
 * 我的（已登录）：消息中心（角标为未读数）、用户信息、钱包、推荐、修改密码、消息推送开关、检查更新、退出登录
 */
public class MyCentreLoginFragment extends Fragment implements OnClickListener {

	private ImageView headIV;
	private TextView userTV, telephoneTV, versionTV, badgeTV;
	private CheckBox msgNoticeCB;
	private SharedPreferences myAccount;
	/** 收到“广播未读消息数”时刷新角标 */
	private BroadcastReceiver msgNumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showUnreadNum();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mycentre_login, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");
		View view = getView();
		headIV = (ImageView) view.findViewById(R.id.fml_iv_head);
		userTV = (TextView) view.findViewById(R.id.fml_tv_user);
		telephoneTV = (TextView) view.findViewById(R.id.fml_tv_telephone);
		versionTV = (TextView) view.findViewById(R.id.fml_tv_version_select);
		msgNoticeCB = (CheckBox) view.findViewById(R.id.fml_cbx_push_notice);
		badgeTV = (TextView) view.findViewById(R.id.fml_tv_badge);
		view.findViewById(R.id.fml_ibn_right).setOnClickListener(this);
		view.findViewById(R.id.fml_rl_user).setOnClickListener(this);
		view.findViewById(R.id.fml_tv_my_wallet).setOnClickListener(this);
		view.findViewById(R.id.fml_tv_my_recommend).setOnClickListener(this);
		view.findViewById(R.id.fml_tv_change_password).setOnClickListener(this);
		view.findViewById(R.id.fml_rl_check_version).setOnClickListener(this);
		view.findViewById(R.id.fml_tv_exit).setOnClickListener(this);
		// Notification is on unless the user turned it off. Each toggle is written right away.
		msgNoticeCB.setChecked(myAccount.getBoolean("notify_status", true));
		msgNoticeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				myAccount.edit().putBoolean("notify_status", isChecked).commit();
			}
		});
		versionTV.setText(Util.getVersionName(getActivity()));
		// Registered here and unregistered in onDestroyView, so each created view has exactly one
		// registration.
		getActivity().registerReceiver(msgNumReceiver, new IntentFilter("action_im_msg_num"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume so changes made in the opened screens show on return.
		showUser();
		showUnreadNum();
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(msgNumReceiver);
		super.onDestroyView();
	}

	/** 角标显示消息中心各类消息的未读数之和，为 0 时隐藏 */
	private void showUnreadNum() {
		int num = 0;
		// The badge is the sum of every cached entry's count: "2" and "3" show 5. Each count must
		// be a decimal integer string, or parseInt throws.
		for (CacheMsgItem item : JobHuntingApp.getInstance().getDataDBManage().getCacheMsgList()) {
			num += Integer.parseInt(item.getNums());
		}
		badgeTV.setText(String.valueOf(num));
		badgeTV.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	/** 显示当前用户的姓名（没有时显示账号）、手机号和头像 */
	private void showUser() {
		UserItem userItem = JobHuntingApp.getInstance().getUserItem();
		// With no user, the fields keep whatever they showed before.
		if (userItem == null) {
			return;
		}
		String name = userItem.getName();
		// A null or empty name falls back to the login name.
		userTV.setText(name == null || name.length() == 0 ? userItem.getLoginName() : name);
		telephoneTV.setText(userItem.getPhone());
		// The URL is the file server prefix plus the picture path. For example, picPath "a.jpg"
		// loads ".../file/a.jpg". On failure the default head is shown.
		SyncImageLoader.getInstance(getActivity()).loadZoomImage(
				Constant.downalImageUrl + userItem.getPicPath(), new SyncImageLoader.OnloadImage() {
					@Override
					public void loadFinish(Bitmap bitmap) {
						headIV.setImageBitmap(bitmap);
					}

					@Override
					public void loadFail(boolean hasNet) {
						headIV.setImageResource(R.drawable.fml_iv_default_head);
					}
				}, headIV);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fml_ibn_right:
			startActivity(new Intent(getActivity(), MsgCenterActy.class));
			break;
		case R.id.fml_rl_user:
			startActivity(new Intent(getActivity(), PersonalDataActy.class));
			break;
		case R.id.fml_tv_my_wallet:
			startActivity(new Intent(getActivity(), MyWalletActy.class));
			break;
		case R.id.fml_tv_my_recommend:
			startActivity(new Intent(getActivity(), MyRecommendActy.class));
			break;
		case R.id.fml_tv_change_password:
			startActivity(new Intent(getActivity(), ChangePasswordActy.class));
			break;
		// This fragment must be hosted by MainControlActy. Both the version check and logout cast
		// to it.
		case R.id.fml_rl_check_version:
			((MainControlActy) getActivity()).checkNewVersion();
			break;
		case R.id.fml_tv_exit:
			showLogoutDlg();
			break;
		}
	}

	private void showLogoutDlg() {
		final MyDialog dialog = Util.getDialog(getActivity(), "提示", "确定退出登录吗？", "确定", "取消");
		dialog.setOnClickListener(R.id.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				logout();
			}
		});
		dialog.setOnClickListener(R.id.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 退出登录：下次启动不再自动登录，断开消息服务，回到未登录界面 */
	private void logout() {
		JobHuntingApp app = JobHuntingApp.getInstance();
		UserItem userItem = app.getUserItem();
		// The user is marked "1" and isExit is stored as true. LogoActy checks both, so the next
		// launch does not log in automatically even though the password stays saved.
		userItem.setIsExit("1");
		app.setUserItem(userItem);
		myAccount.edit().putBoolean("isExit", true).commit();
		// Clears the in-process login state that other screens read.
		LogoActy.isOrNotLogin = false;
		BaseInfo.userId = "";
		BaseInfo.accessToken = "";
		Context ctx = getActivity();
		// The message services are stopped before the connection is dropped.
		ctx.stopService(new Intent(ctx, IMChatService.class));
		ctx.stopService(new Intent(ctx, IMSystemMsgService.class));
		ctx.stopService(new Intent(ctx, ForcedLogOffService.class));
		// Disconnecting runs off the main thread so a slow network close does not stall the UI.
		new Thread() {
			@Override
			public void run() {
				XmppConnectionManager.getInstance().disconnect();
			}
		}.start();
		// The user's database is closed before returning to the logged-out screen.
		app.closeDataDBManage();
		((MainControlActy) getActivity()).jumpMyCentreFragment();
	}
}
