/*
 * Shows one service centre's screen with two tabs, each backed by a fragment in the same frame
 * layout. onCreate reads the EmpServiceItem extra into a static field, which the recruit fragment
 * reads later, and titles the bar with it. It then wires the RadioGroup so each check recolours
 * both labels and calls setTabSelection. setTabSelection hides every fragment already created,
 * then adds the chosen one on first use or shows it, all in one committed transaction. Because
 * bindView first looks fragments up by tag, fragments restored after recreation are reused rather
 * than added a second time.
 */
package com.meltaro.jobhunting.acty.jobcentre;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.jobcentre.fragment.RecruitInfoFragment;
import com.meltaro.jobhunting.acty.jobcentre.fragment.ServiceRecommendFragment;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.item.EmpServiceItem;
import com.meltaro.jobhunting.utils.HWLog;

/**
 * 人才服务中心界面
 */
public class EmpServiceCentreActy extends BaseActy {

	protected static final String TAG = "EmpServiceCentreActy";

	private ApiManager apiManager;
	private RadioGroup empServiceRG;
	private FragmentManager fragmentManager;
	private ServiceRecommendFragment serviceRecommendFragment;
	private RecruitInfoFragment recruitInfoFragment;
	/**
	 * Static so RecruitInfoFragment can read the centre id; it is set in initView, which runs
	 * before any fragment is added.
	 */
	public static EmpServiceItem empServiceItem;

	private RadioButton serviceRecommendRBN;
	private RadioButton recruitInfoRBN;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_job_centre_detail);

		initVar();
		initView();
		bindView();
		// Order matters: initView must set empServiceItem and the buttons, and bindView must set
		// fragmentManager, before the first tab is opened here.
		setTabSelection(0);
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();

	}

	private void initView() {

		Intent intent = getIntent();
		// Expects the starting intent to carry extras holding an EmpServiceItem under this key.
		empServiceItem = (EmpServiceItem) intent.getExtras().get("empServiceItem");
		String title = empServiceItem.getAssignName();
		initTitleBar(R.id.ajcd_tb_title, title);

		empServiceRG = (RadioGroup) findViewById(R.id.ajcd_rgp_tab);
		serviceRecommendRBN = (RadioButton) findViewById(R.id.ajcd_rbn_services);
		recruitInfoRBN = (RadioButton) findViewById(R.id.ajcd_rbn_jobcentre);

	}

	private void bindView() {

		Resources resource = getBaseContext().getResources();
		// Blue marks the selected tab label and black the other; both are swapped on every check
		// change.
		final ColorStateList blue = resource.getColorStateList(R.color.blue);
		final ColorStateList black = resource.getColorStateList(R.color.black);

		//获得fragment管理者
		fragmentManager = getSupportFragmentManager();
		// 界面重建时沿用系统恢复的fragment，不再重复添加
		serviceRecommendFragment = (ServiceRecommendFragment) fragmentManager.findFragmentByTag("service");
		recruitInfoFragment = (RecruitInfoFragment) fragmentManager.findFragmentByTag("recruit");
		empServiceRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id falls through and leaves the shown fragment unchanged.
				switch (checkedId) {
				case R.id.ajcd_rbn_services:
					serviceRecommendRBN.setTextColor(blue);
					recruitInfoRBN.setTextColor(black);
					setTabSelection(0);
					break;
				case R.id.ajcd_rbn_jobcentre:
					recruitInfoRBN.setTextColor(blue);
					serviceRecommendRBN.setTextColor(black);
					setTabSelection(1);
					break;
				}
			}
		});

	}



	//根据被选中的radioButton 来决定显示哪个Fragment
	@SuppressWarnings("deprecation")
	void setTabSelection(int index){

		//开启事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		//隐藏所有的fragment
		hideFragment(transaction);
		HWLog.e(TAG, "transaction-------------->" + transaction);
		// An index other than 0 or 1 commits a transaction that only hides fragments.
		switch (index) {
		case 0:
			// Null means the fragment was neither created nor restored; the tags "service" and
			// "recruit" must match the lookups in bindView for reuse to work.
			if (serviceRecommendFragment == null) {
				serviceRecommendFragment  = new ServiceRecommendFragment();
				transaction.add(R.id.ajcd_framelayout, serviceRecommendFragment, "service");
				HWLog.e(TAG, "transaction1-------------->" + transaction);
			} else {
				transaction.show(serviceRecommendFragment);
			}
			break;

		case 1:
			if (recruitInfoFragment == null) {
				recruitInfoFragment  = new RecruitInfoFragment();
				transaction.add(R.id.ajcd_framelayout, recruitInfoFragment, "recruit");
			} else {
				transaction.show(recruitInfoFragment);
			}
			break;
		}
		transaction.commit();
	}

	//隐藏所有的fragment
	void hideFragment(FragmentTransaction transaction){
		// Fragments not yet created are skipped, so the first call hides nothing.
		if (serviceRecommendFragment != null) {
			transaction.hide(serviceRecommendFragment);
			HWLog.e(TAG, "transaction3-------------->" + transaction);
		}
		if (recruitInfoFragment != null) {
			transaction.hide(recruitInfoFragment);
			HWLog.e(TAG, "transaction2-------------->" + transaction);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's left button is handled, and it closes the screen.
		case R.id.it_btn_left:
			finish();
			break;
		}
	}

}
