/*
 * Base for the app's screens. On create it records itself in the application's list, asks the
 * subclass for broadcast actions and registers a receiver only when at least one action was added.
 * On destroy it undoes both steps in reverse order. Messages posted to mHandler, received
 * broadcasts and title bar clicks are each forwarded to an overridable hook, so subclasses
 * override handleMessaged, injectFilter, onReceived or onClick rather than the framework methods.
 */
package com.meltaro.jobhunting.acty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.widget.TitleBar;

/**
 * 界面的基类：上下文、消息 Handler、广播接收、标题栏，以及在 JobHuntingApp 中登记
 */
public class BaseActy extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;

	protected TitleBar titleBar;

	/** 把消息交给 handleMessaged */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleMessaged(msg);
		}
	};

	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		JobHuntingApp.addActivity(this);
		IntentFilter filter = new IntentFilter();
		// injectFilter runs once, before the receiver exists, so actions have to be added there to
		// be received at all.
		injectFilter(filter);
		// With no actions, receiver stays null, which is how onDestroy knows there is nothing to
		// unregister.
		if (filter.countActions() > 0) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onReceived(context, intent);
				}
			};
			// From Android 13 a runtime receiver must state whether it is exported; as not
			// exported, it gets broadcasts sent by this app, such as ba_login_ok from LoginActy.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		JobHuntingApp.removeActivity(this);
		super.onDestroy();
	}

	/** 子类处理 mHandler 收到的消息 */
	public void handleMessaged(Message msg) {
	}

	/** 子类在此加入要接收的广播 action */
	protected void injectFilter(IntentFilter filter) {
	}

	/** 收到 injectFilter 中登记的广播 */
	public void onReceived(Context context, Intent intent) {
	}

	/**
	 * 找到布局中的标题栏，设置标题，标题栏按钮的点击交给本界面的 onClick
	 */
	protected void initTitleBar(int titleBarId, String title) {
		// The id must name a TitleBar in the current layout, so this is called after
		// setContentView.
		titleBar = (TitleBar) findViewById(titleBarId);
		titleBar.titleTV.setText(title);
		titleBar.leftBN.setOnClickListener(this);
		titleBar.leftIBN.setOnClickListener(this);
		titleBar.rightBN.setOnClickListener(this);
		titleBar.rightIBN.setOnClickListener(this);
	}

	public JobHuntingApp getJobHuntingApp() {
		return (JobHuntingApp) getApplication();
	}

	public Context getContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
	}
}
