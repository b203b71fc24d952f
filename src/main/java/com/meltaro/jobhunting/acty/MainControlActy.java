/*
 * Runs the app's main screen, which hosts four tabs (job search, job centre, recommendations and a
 * personal centre) as fragments in one frame layout. Radio-button changes recolour the tab labels
 * and call setTabSelection, which hides every fragment it holds and then adds or shows the chosen
 * one, creating each fragment only once. The personal tab shows one of two fragments depending on
 * LogoActy.isOrNotLogin. The activity also offers version updates through a bound DownloadService,
 * listens for forced-logout and login-success broadcasts from onCreate until exit, and exits when
 * back is pressed twice within 1500 ms.
 */
package com.meltaro.jobhunting.acty;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.fragment.JobCentreFragment;
import com.meltaro.jobhunting.acty.fragment.MyCentreLoginFragment;
import com.meltaro.jobhunting.acty.fragment.MyCentreUnLoginFragment;
import com.meltaro.jobhunting.acty.fragment.RecommendFragment;
import com.meltaro.jobhunting.acty.fragment.SearchJobFragment;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.system.QuerySoftwareUpdateInfo;
import com.meltaro.jobhunting.info.mycentre.GetHotCityInfo;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.service.DownloadService;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.ProgressDialogUtil;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.MyDialog;
import com.meltaro.xmpp.IMData;

import org.json.JSONObject;

/**
 * 程序主控制界面，包含  找工作、职位荐、人才汇、我的页面
 */
public class MainControlActy extends BaseActy{
	public static final String TAG = "MainControlActy";
	private RadioButton searchJobRBN;
	private RadioButton jobCentreRBN;
	public RadioButton recommendRBN;
	private RadioButton myCentreRBN;
	private RadioGroup homePageRG;
	public static MainControlActy mMainControlActy;
	private FragmentManager fragmentManager;
	private SearchJobFragment searchJobFragment;
	private JobCentreFragment jobCentreFragment;
	private RecommendFragment recommendFragment;
	/**未登陆*/
	private MyCentreUnLoginFragment myCentreUnLoginFragment;
	/**是否退出标记*/
	public static boolean isExit = false;
	/**已登陆*/
	private MyCentreLoginFragment myCentreLoginFragment;
	private ApiManager apiManager;
	private int index;
	//第一次点击时间
	private long firstTime;
	/**城市列表*/
	public static GetHotCityInfo getHotCityInfo = new GetHotCityInfo();
	/**数据库管理*/
	private AreaDBManage areaDBManage;
	/**
	 * Current city read from the "account" preferences key "nowcity" in initView, with a fixed
	 * city as the default.
	 */
	public static String nowCityName;
	
	/**
	 * Download URL taken from the update response in checkNewVersion; the service connection reads
	 * it once the download service is bound.
	 */
	private String newVersionPath;//新版本所在路径
	/**
	 * Set when the download service binds and cleared when it disconnects.
	 */
	private DownloadService service;//版本更新服务

	//本地保存的账号信息
	private SharedPreferences myAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_main1);
		// initVar must run first because initView reads myAccount, and bindView needs the views
		// found by initView.
		initVar();
		initView();
		bindView();
		getHotCity();
		registerLoginStateReceiver();
	}
	@Override
	protected void onDestroy() {
		// unbindService throws if this activity never bound the download service, which happens
		// whenever no update was started, so the failure is only logged.
		try {
			unbindService(connection);
		} catch (Exception e) {
			HWLog.e(TAG, "onDestroy方法中-------->：e为：" + e);
		}
		// The receiver may already be unregistered by the double-back exit in onKeyDown, in which
		// case unregisterReceiver throws and the exception is ignored.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {//双击返回退出时已注销
		}
		
		super.onDestroy();
	}
	/** 初始化变量 */
	private void initVar() {
		getJobHuntingApp();
		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();
		apiManager = ApiManager.getInstance();
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");
	}

	/** 初始化View */
	private void initView() {
		homePageRG = (RadioGroup) findViewById(R.id.am_rgp_tab);
		searchJobRBN = (RadioButton) findViewById(R.id.am_rbn_searchjob);
		jobCentreRBN = (RadioButton) findViewById(R.id.am_rbn_jobcentre);
		recommendRBN = (RadioButton) findViewById(R.id.am_rbn_recommend);
		myCentreRBN = (RadioButton) findViewById(R.id.am_rbn_mycentre);
		nowCityName = myAccount.getString("nowcity", "南京");
	}

	/** 绑定View */
	private void bindView() {
		//点击"找工作"
		searchJobRBN.setOnClickListener(this);
		//"职位汇"
		jobCentreRBN.setOnClickListener(this);
		//"人才汇"
		recommendRBN.setOnClickListener(this);
		//"我的"
		myCentreRBN.setOnClickListener(this);
		
		// The checked tab label uses the blue colour list and the other three use gray.
		Resources resource = getBaseContext().getResources();
		final ColorStateList blue = resource.getColorStateList(R.color.blue_text);
		final ColorStateList gray = resource.getColorStateList(R.color.gray);
		fragmentManager = getSupportFragmentManager();
		// 界面重建时沿用系统恢复的fragment，不再重复添加
		searchJobFragment = (SearchJobFragment) fragmentManager.findFragmentByTag("searchJob");
		jobCentreFragment = (JobCentreFragment) fragmentManager.findFragmentByTag("jobCentre");
		recommendFragment = (RecommendFragment) fragmentManager.findFragmentByTag("recommend");
		myCentreLoginFragment = (MyCentreLoginFragment) fragmentManager.findFragmentByTag("myCentreLogin");
		myCentreUnLoginFragment = (MyCentreUnLoginFragment) fragmentManager.findFragmentByTag("myCentreUnLogin");
		// Each case recolours all four labels and then shows the matching fragment by index (0
		// search, 1 job centre, 2 recommend, 3 personal).
		homePageRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.am_rbn_searchjob:
					searchJobRBN.setTextColor(blue);
					jobCentreRBN.setTextColor(gray);
					recommendRBN.setTextColor(gray);
					myCentreRBN.setTextColor(gray);
					setTabSelection(0);
					break;
				case R.id.am_rbn_jobcentre:
					jobCentreRBN.setTextColor(blue);
					searchJobRBN.setTextColor(gray);
					recommendRBN.setTextColor(gray);
					myCentreRBN.setTextColor(gray);
					setTabSelection(1);
					break;
				case R.id.am_rbn_recommend:
					recommendRBN.setTextColor(blue);
					searchJobRBN.setTextColor(gray);
					jobCentreRBN.setTextColor(gray);
					myCentreRBN.setTextColor(gray);
					setTabSelection(2);
					break;
				case R.id.am_rbn_mycentre:
					myCentreRBN.setTextColor(blue);
					searchJobRBN.setTextColor(gray);
					recommendRBN.setTextColor(gray);
					jobCentreRBN.setTextColor(gray);
					setTabSelection(3);
					break;

				default:
					break;
				}

			}
		});
		// 手动设置显示默认界面
		setTabSelection(0);
	}

	/**
	 * 切换显示的界面
	 * 
	 * @param index
	 */
	void setTabSelection(int index) {
		// All hides plus the single add or show go into one transaction and are applied together
		// on commit; an index outside 0 to 3 only hides everything.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragment(transaction);
		HWLog.e(TAG, "transaction-------------->" + transaction);
		switch (index) {
		case 0:
			// A fragment is created and added with its tag only the first time; after that the
			// same instance is shown, so its state survives tab switches.
			if (searchJobFragment == null) {
				searchJobFragment = new SearchJobFragment();
				transaction.add(R.id.am_framelayout, searchJobFragment, "searchJob");
			} else {
				transaction.show(searchJobFragment);
			}
			break;
		case 1:
			if (jobCentreFragment == null) {
				jobCentreFragment = new JobCentreFragment();
				transaction.add(R.id.am_framelayout, jobCentreFragment, "jobCentre");
			} else {
				transaction.show(jobCentreFragment);
			}
			break;
		case 2:
			if (recommendFragment == null) {
				recommendFragment = new RecommendFragment();
				transaction.add(R.id.am_framelayout, recommendFragment, "recommend");
			} else {
				transaction.show(recommendFragment);
			}
			break;
		case 3:
			// The login flag chooses between the logged-in and the not-logged-in personal fragment
			// each time this tab is selected.
			if (LogoActy.isOrNotLogin) {
				if (myCentreLoginFragment == null) {
					myCentreLoginFragment = new MyCentreLoginFragment();
					transaction.add(R.id.am_framelayout, myCentreLoginFragment, "myCentreLogin");
				} else {
					transaction.show(myCentreLoginFragment);
				}
			} else {
				if (myCentreUnLoginFragment == null) {
					//未登录
					myCentreUnLoginFragment = new MyCentreUnLoginFragment();
					transaction.add(R.id.am_framelayout, myCentreUnLoginFragment, "myCentreUnLogin");
				} else {
					transaction.show(myCentreUnLoginFragment);
				}
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * 隐藏Fragment（作为中转的作用）
	 */
	void hideFragment(FragmentTransaction transaction) {
		if (searchJobFragment != null) {
			transaction.hide(searchJobFragment);
		}
		if (jobCentreFragment != null) {
			transaction.hide(jobCentreFragment);
		}
		if (recommendFragment != null) {
			transaction.hide(recommendFragment);
		}
		if (myCentreUnLoginFragment != null) {
			transaction.hide(myCentreUnLoginFragment);
		}
		// When logged in, or when no logged-in fragment exists, it is only hidden. When logged out
		// and one exists, it is removed and nulled, so the next login gets a new
		// MyCentreLoginFragment. For example, after logout with that fragment present, the else
		// branch runs and removes it.
		if (LogoActy.isOrNotLogin || myCentreLoginFragment == null) {
			if (myCentreLoginFragment != null) {
				transaction.hide(myCentreLoginFragment);
			}
		} else {
			if (myCentreLoginFragment != null) {
				transaction.remove(myCentreLoginFragment);
				myCentreLoginFragment = null;
			}
		}
	}

	/**
	 * 跳转到人才汇界面
	 */
	public void jumpRecommendFragment() {
		Resources resource = getBaseContext().getResources();
		ColorStateList blue = resource.getColorStateList(R.color.blue_text);
		ColorStateList gray = resource.getColorStateList(R.color.gray);
		// 设置字体颜色
		recommendRBN.setTextColor(blue);
		// setChecked inside the RadioGroup also fires the group's change listener when the check
		// actually changes; the explicit setTabSelection below still shows the tab when it was
		// already checked.
		recommendRBN.setChecked(true);
		// 设置字体颜色
		searchJobRBN.setTextColor(gray);
		searchJobRBN.setChecked(false);
		// 设置字体颜色
		jobCentreRBN.setTextColor(gray);
		jobCentreRBN.setChecked(false);
		// 设置字体颜色
		myCentreRBN.setTextColor(gray);
		myCentreRBN.setChecked(false);
		setTabSelection(2);
	}

	/**
	 * 跳转到我的界面
	 */
	public void jumpMyCentreFragment() {
		Resources resource = getBaseContext().getResources();
		ColorStateList blue = resource.getColorStateList(R.color.blue_text);
		ColorStateList gray = resource.getColorStateList(R.color.gray);
		// 设置字体颜色
		recommendRBN.setTextColor(gray);
		recommendRBN.setChecked(false);
		searchJobRBN.setTextColor(gray);
		searchJobRBN.setChecked(false);
		jobCentreRBN.setTextColor(gray);
		jobCentreRBN.setChecked(false);
		// Checking the personal tab here leads setTabSelection(3) to pick the fragment that
		// matches the current login flag.
		myCentreRBN.setTextColor(blue);
		myCentreRBN.setChecked(true);
		setTabSelection(3);
	}

	private void getHotCity() {
		ApiManager apiManager = ApiManager.getInstance();
		// Uses the shared static getHotCityInfo, and the success callback only passes the result
		// to the base listener.
		apiManager.request(getHotCityInfo, new AbsOnRequestListener(
				mContext) {
			@Override
			public void onRequestSuccess(int result, JSONObject jo) {
				super.onRequestSuccess(result, jo);
			}
		});
	}

	public void checkNewVersion() {
		ProgressDialogUtil.startProgressBar(mContext, "加载中...");
		// The installed version code and name are sent so the server can reply with its current
		// version.
		querySoftwareUpdateInfo.setVersionCode(Util.getVersionCode(mContext));
		querySoftwareUpdateInfo.setVersionName(Util.getVersionName(mContext));
		apiManager.request(querySoftwareUpdateInfo, new AbsOnRequestListener(mContext) {
			/*
			 * 数据请求成功
			 */
			@Override
			public void onRequestSuccess(int what, JSONObject response) {
				try {
					BaseInfo.newVersionID = response.getString("versionId");
					String version = response.getString("version");
					newVersionPath = response.getString("appUrl"); // 新版下载路径
					// A forced update is signalled only by the string "1" in isStrong.
					boolean isStrong = "1".equals(response.getString("isStrong"));
					boolean isNew = false; // 是否是新版本
					String newDescribe = response.getString("newDescribe"); // 新版功能描述
					String versionName = Util.getVersionName(mContext);
					HWLog.e(TAG, "onRequestSuccess方法中-------->：versionName为：" + versionName);
					// Any difference between the server's version string and the installed version
					// name counts as a new version; equal strings show no dialog.
					if (version.equals(versionName)) {
						isNew = false;// 不是新版本
					} else {
						isNew = true;
					}

					// Puts a line break before each number from 2 to 14 so a run-on numbered list
					// prints one item per line; for example "1.a2.b" becomes "1.a\n2.b".
					for (int i = 2; i < 15; i++) {
						newDescribe = newDescribe.replace(i + "", "\n" + i);
					}

					if (isNew && isStrong) { // 提示强制更新
						showStrongUpdate(newDescribe);
					} else if (isNew) { // 提示非强制更新
						showNoticeDialog(newDescribe);
					}
				} catch (Exception e) {
					HWLog.e(TAG, "onRequestSuccess方法中-------->：e为：" + e);
				}
			}

		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//退出系统
		case R.id.tb_btn_left:
			showExitDlg();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A cancelled REQUEST_MESSAGE result switches the screen to the personal tab.
			if (requestCode == Constant.StaticCode.REQUEST_MESSAGE) {
				if(resultCode == RESULT_CANCELED){
					jumpMyCentreFragment();
				}
			}
		} catch (Exception e) {
			HWLog.e(TAG, "onActivityResult-------------------------------->" + e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (returns true), so the default back handling never finishes the
		// activity; other keys go to the superclass.
		boolean returnFlag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 获取第二次点击返回键时间
			long secondTime = System.currentTimeMillis();
			// The first press, or one more than 1500 ms after the last, only shows a toast and
			// stores its time. For example, presses at 10000 ms and 11000 ms differ by 1000, so
			// the second press exits.
			if (secondTime - firstTime > 1500) {
				CustomToast.showToast(mContext, "双击退出...");
				firstTime = secondTime;
			} else {
				// Before exiting, the IM flag is set, the app exit runs, and the receiver is
				// unregistered here because onDestroy may run after the app has already torn down.
				IMData.isJustNowLogin = true;
				JobHuntingApp.getInstance().exitApp(mContext, false, false, false);
				try {
					unregisterReceiver(receiver);
				} catch (Exception e) {//防止多次销毁
				}
			}
			break;

		default:
			returnFlag = super.onKeyDown(keyCode, event);
			break;
		}
		return returnFlag;
	}
	
	/***
	 * 提示退出对话框
	 */
	private void showExitDlg() {
		final MyDialog customDialog = Util.getDialog(mContext, "提示", "确定退出吗？", "确定", "取消");
		customDialog.setOnClickListener(R.id.ok, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
				// The user item is marked as exited ("1") and stored back on the application
				// before exitApp runs.
				UserItem useritem = JobHuntingApp.getInstance().getUserItem();
				useritem.setIsExit("1");
				JobHuntingApp.getInstance().setUserItem(useritem);
				JobHuntingApp.getInstance().exitApp(mContext);
			}
		});

		customDialog.setOnClickListener(R.id.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}
	
	/**
	 * 提示非强制升级
	 * 
	 * @param describe
	 */
	public void showNoticeDialog(String describe) {
		final MyDialog customDialog = Util.getDialog(mContext, "软件更新", describe, "立即升级", "暂不升级");
		TextView message = (TextView) customDialog.findViewById(R.id.message);
		// Left alignment keeps the multi-line description produced by checkNewVersion readable.
		message.setGravity(Gravity.LEFT);
		customDialog.setOnClickListener(R.id.ok, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
				Intent intent = new Intent(mContext, DownloadService.class);
				// startService keeps the download running after unbinding, and bindService hands
				// the binder to connection, which starts the download from newVersionPath.
				startService(intent);
				bindService(intent, connection, Context.BIND_AUTO_CREATE);
			}
		});

		customDialog.setOnClickListener(R.id.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * 提示强制升级
	 * 
	 * @param describe
	 */
	public void showStrongUpdate(String describe) {
		strongUpdateDlg = Util.getDialog(mContext, "软件更新", describe, "立即升级", "退出程序");
		// The dialog cannot be cancelled, so the only choices are to upgrade or to exit the app.
		strongUpdateDlg.setCancelable(false);
		TextView message = (TextView) strongUpdateDlg.findViewById(R.id.message);
		message.setGravity(Gravity.LEFT);
		// Upgrade does not dismiss the dialog, so it stays up while the download runs.
		strongUpdateDlg.setOnClickListener(R.id.ok, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, DownloadService.class);
				startService(intent);
				bindService(intent, connection, Context.BIND_AUTO_CREATE);
			}
		});

		strongUpdateDlg.setOnClickListener(R.id.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				strongUpdateDlg.dismiss();
				JobHuntingApp.getInstance().exitApp(mContext);
			}
		});
		strongUpdateDlg.show();
	}

	/**
	 * 判断当前是否在顶层
	 */
	private boolean isTopActivity() {
		boolean isTop = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().contains("MainControlActy")) {
			isTop = true;
		}
		return isTop;
	}
	
	/**
	 * 服务器下载新版文件
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			DownloadService.DownloadBinder db = (DownloadService.DownloadBinder) binder;
			service = (DownloadService) db.getService();
			service.downNewFile(newVersionPath, "找工作");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A forced logout shows a dialog with only a confirm button. Confirming clears the
			// access token, the user id and the login flag, reopens this activity in a new task
			// unless IMData.isHide is set, and then exits the app with the given flags.
			if ("action_im_focse_logout_message".equals(action)) {
				final MyDialog customDialog = Util.getDialog(mContext, "下线通知", "您已经下线，请重新登录！", "确定", null);
				customDialog.setOnClickListener(R.id.ok, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						customDialog.dismiss();
						IMData.isFirstLogin = true;
						BaseInfo.accessToken = "";
						BaseInfo.userId = "";
						LogoActy.isOrNotLogin = false;
						// 界面未隐藏时重新打开主界面
						if(!IMData.isHide){
							Intent intent = new Intent(MainControlActy.this,MainControlActy.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MainControlActy.this.startActivity(intent);
						}
						JobHuntingApp.getInstance().exitApp(mContext,true,true,false);
					}
				});
				customDialog.show();
			} else if ("ba_login_ok".equals(action)) {
				jumpMyCentreFragment();
			}
		}
	};
	/**
	 * Field initialisers run before onCreate, so these are ready whenever checkNewVersion or
	 * showStrongUpdate runs.
	 */
	private QuerySoftwareUpdateInfo querySoftwareUpdateInfo = new QuerySoftwareUpdateInfo();
	private MyDialog strongUpdateDlg;
	/**
	 * Registered once in onCreate for the two actions handled by receiver; it is unregistered on
	 * double-back exit or in onDestroy.
	 */
	private void registerLoginStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_im_focse_logout_message");
		filter.addAction("ba_login_ok");
		registerReceiver(receiver, filter);
	}
}
