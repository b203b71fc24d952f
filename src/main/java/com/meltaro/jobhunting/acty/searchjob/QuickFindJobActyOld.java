/*
 * Builds a quick job-search screen with six welfare shortcuts and four grids of job categories;
 * each tap opens SearchResultActy with a code in the intent extras. onCreate fixes the order:
 * initVar fetches the area and cache database managers, initView looks up the views, and bindView
 * creates one ItemAdapter per grid and fills the hot grid from the local cache. Then getJobData
 * fills the other three grids from area database categories "1", "2" and "3", getHotJob replaces
 * the hot list from the network, and getItemPost wires the three category grids.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.db.DataCacheDBManage;
import com.meltaro.jobhunting.info.mycentre.GetHotJobInfo;
import com.meltaro.jobhunting.item.HotJobItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobTypeItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuickFindJobActyOld extends BaseActy {
	protected static final String TAG = "QuickFindJObActy";
	/**
	 * Extra key for the welfare code string sent from onClick; the welfare shortcuts send only
	 * this key and no post code.
	 */
	public static String KEY_WELFARE_CODE = "key_welfare_code";
	/**
	 * Extra keys for the code and name of a tapped grid item; the hot grid and the three category
	 * grids all send both.
	 */
	public static String KEY_POST_CODE = "key_post_code";
	public static String KEY_POST_NAME = "key_post_name";
	/** ===========================控件相关=========================== */
	private TextView endBonusTV, roomAndBoardTV, fiveInsuranceTV, overtimePayTV, sittingWorkTV, yearVacationTV;
	private MyGridView hotPostGV, lifePostGV, businessPostGV, productionPostGV; // 热门职位，生活服务类，商务服务类，生产服务类
	private ItemAdapter hotPostItemAdapter, lifePostItemAdapter, businessPostItemAdapter, productionPostItemAdapter;// 热门职位，生活服务类，商务服务类，生产服务类
	/** ===========================变量相关=========================== */
	private GetHotJobInfo getHotJobInfo = new GetHotJobInfo();
	private AreaDBManage areaDBManage;
	/**
	 * bindView dereferences this, so initVar must run before bindView.
	 */
	private DataCacheDBManage dataCacheDBManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_quick_find_job_old);

		// initVar must come before bindView, which reads the cache manager. bindView must come
		// before getJobData, getHotJob and getItemPost, which use the adapters and grids it sets
		// up.
		initVar();
		initView();
		bindView();
		getJobData();
		getHotJob();
		getItemPost();
	}

	private void initVar() {
		areaDBManage = getJobHuntingApp().getInstance().getAreaDBManage();
		dataCacheDBManage = JobHuntingApp.getInstance().getCacheDataDBManage();
	}

	private void initView() {
		initTitleBar(R.id.aqfj_tb_title, "快速找工作");
		endBonusTV = (TextView) findViewById(R.id.aqfj_tv_end_bonus);
		roomAndBoardTV = (TextView) findViewById(R.id.aqfj_tv_room_and_board);
		fiveInsuranceTV = (TextView) findViewById(R.id.aqfj_tv_five_insurance);
		overtimePayTV = (TextView) findViewById(R.id.aqfj_tv_overtime_pay);
		sittingWorkTV = (TextView) findViewById(R.id.aqfj_tv_sitting_work);
		yearVacationTV = (TextView) findViewById(R.id.aqfj_tv_year_vacation);
		hotPostGV = (MyGridView) findViewById(R.id.aqfj_gv_select_hot_post);
		lifePostGV = (MyGridView) findViewById(R.id.aqfj_gv_select_life_post);
		businessPostGV = (MyGridView) findViewById(R.id.aqfj_gv_select_business_post);
		productionPostGV = (MyGridView) findViewById(R.id.aqfj_gv_select_production_post);
	}

	private void bindView() {
		// The activity itself is the listener, so taps on these six views reach onClick, which
		// maps each view id to a welfare code.
		endBonusTV.setOnClickListener(this);
		roomAndBoardTV.setOnClickListener(this);
		fiveInsuranceTV.setOnClickListener(this);
		overtimePayTV.setOnClickListener(this);
		sittingWorkTV.setOnClickListener(this);
		yearVacationTV.setOnClickListener(this);

		hotPostItemAdapter = new ItemAdapter(mContext);
		lifePostItemAdapter = new ItemAdapter(mContext);
		businessPostItemAdapter = new ItemAdapter(mContext);
		productionPostItemAdapter = new ItemAdapter(mContext);

		hotPostGV.setAdapter(hotPostItemAdapter);
		lifePostGV.setAdapter(lifePostItemAdapter);
		businessPostGV.setAdapter(businessPostItemAdapter);
		productionPostGV.setAdapter(productionPostItemAdapter);
		//初始化热门职位
		List<HotJobItem> items = new ArrayList<HotJobItem>();
		// The cached list is shown at once, before the network reply. It is not padded to a
		// multiple of three, and the hot grid's click listener is only set later in getHotJob.
		items = dataCacheDBManage.getHotJobList();
		hotPostItemAdapter.setItems((List) items);
		hotPostItemAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends the request through ApiManager with the shared getHotJobInfo object; the reply is read
	 * back from that object, not from the JSON argument.
	 */
	private void getHotJob() {
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(getHotJobInfo, new AbsOnRequestListener(mContext) {
			@Override
			public void onRequestSuccess(int result, JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);
				try {
					// An empty reply leaves the cached list in place and sets no click listener.
					if (getHotJobInfo.getAllItems().size() != 0) {
						hotPostItemAdapter.clear();
						hotPostItemAdapter.setItems((List) getHotJobInfo.getAllItems());
						HotJobItem hotJobItem = new HotJobItem();
						// Pads the list to a multiple of three. With 7 items, 7 % 3 = 1, so two
						// blank HotJobItems are added for 9 cells; 8 items get one blank for 9; 9
						// items get none.
						if (getHotJobInfo.getAllItems().size() % 3 == 1) {
							hotPostItemAdapter.add(hotJobItem);
							hotPostItemAdapter.add(hotJobItem);
						} else if (getHotJobInfo.getAllItems().size() % 3 == 2) {
							hotPostItemAdapter.add(hotJobItem);
						}
						hotPostItemAdapter.notifyDataSetChanged();
						// Set again on each successful non-empty reply; it reads the adapter at
						// tap time, so it sees the current list, padding included.
						hotPostGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								HotJobItem item = (HotJobItem) hotPostItemAdapter.getItem(position);
								item.getName();
								Intent intentHotPost = new Intent(QuickFindJobActyOld.this.mContext, SearchResultActy.class);
								intentHotPost.putExtra(KEY_POST_CODE, item.getCode());
								intentHotPost.putExtra(KEY_POST_NAME, item.getName());
								startActivity(intentHotPost);

							}
						});
					}
				} catch (Exception e) {
					// Any exception during the update, such as a failed cast, is only logged, and
					// the grid keeps whatever state it had reached.
					HWLog.e(QuickFindJobActyOld.TAG, "onRequestSuccess方法中-------->：" + e);
				}

			}
		});
	}

	/**
	 * Fills the life, business and production grids from categories "1", "2" and "3" in turn,
	 * reusing one local list for each query. Items are appended rather than replaced, so a second
	 * call would show them twice.
	 */
	private void getJobData() {
		List<Item> items = new ArrayList<Item>();
		// If the manager is not ready, the user gets a toast and all three grids stay empty.
		if (areaDBManage == null) {
			CustomToast.showToast(mContext, "正在运行数据库，请稍微再试……");
		} else {
			try {
				items.clear();
				items = areaDBManage.getJobTypeSuper("1");
				for (int i = 0; i < items.size(); i++) {
					JobTypeItem item = (JobTypeItem) items.get(i);
					// Each row is switched to the single-post layout before it is added; the blank
					// padding gets the same layout so all cells match.
					item.setLayoutId(R.layout.item_select_post_single);
					lifePostItemAdapter.add(item);
				}
				// Same padding rule as in getHotJob: 4 rows leave remainder 1, so two blanks bring
				// the grid to 6 cells.
				if (items.size() % 3 == 1) {
					JobTypeItem jobTypeItem = new JobTypeItem();
					jobTypeItem.setLayoutId(R.layout.item_select_post_single);
					lifePostItemAdapter.add(jobTypeItem);
					lifePostItemAdapter.add(jobTypeItem);
				} else if (items.size() % 3 == 2) {
					JobTypeItem jobTypeItem = new JobTypeItem();
					jobTypeItem.setLayoutId(R.layout.item_select_post_single);
					lifePostItemAdapter.add(jobTypeItem);
				}

				lifePostItemAdapter.notifyDataSetChanged();
				items.clear();
				items = areaDBManage.getJobTypeSuper("2");
				for (int i = 0; i < items.size(); i++) {
					JobTypeItem item = (JobTypeItem) items.get(i);
					item.setLayoutId(R.layout.item_select_post_single);
					businessPostItemAdapter.add(item);
				}
				if (items.size() % 3 == 1) {
					JobTypeItem jobTypeItem = new JobTypeItem();
					jobTypeItem.setLayoutId(R.layout.item_select_post_single);
					businessPostItemAdapter.add(jobTypeItem);
					businessPostItemAdapter.add(jobTypeItem);
				} else if (items.size() % 3 == 2) {
					JobTypeItem jobTypeItem = new JobTypeItem();
					jobTypeItem.setLayoutId(R.layout.item_select_post_single);
					businessPostItemAdapter.add(jobTypeItem);
				}

				businessPostItemAdapter.notifyDataSetChanged();
				items.clear();
				items = areaDBManage.getJobTypeSuper("3");
				for (int i = 0; i < items.size(); i++) {
					JobTypeItem item = (JobTypeItem) items.get(i);
					item.setLayoutId(R.layout.item_select_post_single);
					productionPostItemAdapter.add(item);
				}
				if (items.size() % 3 == 1) {
					JobTypeItem jobTypeItem = new JobTypeItem();
					jobTypeItem.setLayoutId(R.layout.item_select_post_single);
					productionPostItemAdapter.add(jobTypeItem);
					productionPostItemAdapter.add(jobTypeItem);
				} else if (items.size() % 3 == 2) {
					JobTypeItem jobTypeItem = new JobTypeItem();
					jobTypeItem.setLayoutId(R.layout.item_select_post_single);
					productionPostItemAdapter.add(jobTypeItem);
				}
				productionPostItemAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				// Any failure, including a ClassCastException when a row is not a JobTypeItem,
				// closes the screen.
				this.finish();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the three category grids are wired here; the hot grid's listener is set in getHotJob.
	 */
	private void getItemPost() {
		lifePostGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JobTypeItem item = (JobTypeItem) lifePostItemAdapter.getItem(position);
				Intent intentHotPost = new Intent(mContext, SearchResultActy.class);
				intentHotPost.putExtra(KEY_POST_CODE, item.getCode());
				intentHotPost.putExtra(KEY_POST_NAME, item.getName());
				startActivity(intentHotPost);
			}
		});
		businessPostGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JobTypeItem item = (JobTypeItem) businessPostItemAdapter.getItem(position);
				Intent intentHotPost = new Intent(mContext, SearchResultActy.class);
				intentHotPost.putExtra(KEY_POST_CODE, item.getCode());
				intentHotPost.putExtra(KEY_POST_NAME, item.getName());
				startActivity(intentHotPost);
			}
		});
		productionPostGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JobTypeItem item = (JobTypeItem) productionPostItemAdapter.getItem(position);
				Intent intentHotPost = new Intent(mContext, SearchResultActy.class);
				intentHotPost.putExtra(KEY_POST_CODE, item.getCode());
				intentHotPost.putExtra(KEY_POST_NAME, item.getName());
				startActivity(intentHotPost);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intentWelfare = null;
		switch (v.getId()) {
		case R.id.it_btn_left:
			this.finish();
			break;
		case R.id.aqfj_tv_end_bonus:
			intentWelfare = new Intent(mContext, SearchResultActy.class);
			intentWelfare.putExtra(KEY_WELFARE_CODE, "13");
			startActivity(intentWelfare);
			break;
		case R.id.aqfj_tv_five_insurance:
			intentWelfare = new Intent(mContext, SearchResultActy.class);
			intentWelfare.putExtra(KEY_WELFARE_CODE, "1");
			startActivity(intentWelfare);
			break;
		case R.id.aqfj_tv_room_and_board:
			intentWelfare = new Intent(mContext, SearchResultActy.class);
			intentWelfare.putExtra(KEY_WELFARE_CODE, "2");
			startActivity(intentWelfare);
			break;
		case R.id.aqfj_tv_overtime_pay:
			intentWelfare = new Intent(mContext, SearchResultActy.class);
			intentWelfare.putExtra(KEY_WELFARE_CODE, "7");
			startActivity(intentWelfare);
			break;
		case R.id.aqfj_tv_sitting_work:
			intentWelfare = new Intent(mContext, SearchResultActy.class);
			intentWelfare.putExtra(KEY_WELFARE_CODE, "12");
			startActivity(intentWelfare);
			break;
		case R.id.aqfj_tv_year_vacation:
			intentWelfare = new Intent(mContext, SearchResultActy.class);
			intentWelfare.putExtra(KEY_WELFARE_CODE, "8");
			startActivity(intentWelfare);
			break;
		default:
			break;
		}
	}
}
