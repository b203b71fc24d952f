/*
 * Shows a company's other job postings in a pull-to-refresh list and leaves out the posting the
 * screen was opened from. Further pages load from the list footer. The company id and recruit id
 * are read from the launching intent on every load. Each successful response clears the staging
 * list, filters it and adds it to the adapter, then sets the footer and row-click listeners again.
 * A row tap opens JobDetailsActy. The apply button first queries registration info and then opens
 * ApplyPostActy. The clicked item and its position are kept in fields, so the apply-success
 * broadcast can redraw that row as submitted.
 */
package com.meltaro.jobhunting.acty.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.searchjob.ApplyPostActy;
import com.meltaro.jobhunting.acty.searchjob.JobDetailsActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.searchjob.QueryJobRegInfo;
import com.meltaro.jobhunting.info.searchjob.QueryOtherRecruitByCompanyIdInfo;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.item.RecruitItem;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;

import greendroid.widgetww.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: OtherJobActy
 * @Description: 公司岗位 .
 */
public class OtherJobActy extends BaseActy {

	/** 是否为下拉刷新--值:0(不刷新)*/
	private static final int IS_GET_NO = 0;
	/** 是否为上拉刷新--值:2(默认刷新)*/
	private static final int IS_GET_MORE = 2;
	
	/** TAG:OtherJobActy */
	protected final String TAG = "OtherJobActy";
	/** apiManage:总控台连接 */
	private ApiManager apiManager;
	/** otherJobLV:公司岗位 */
	private PullToRefreshListView otherJobLV;
	/**
	 * Holds every row shown so far, so it grows with each page, while recruitItems holds only the
	 * latest filtered page.
	 */
	private ItemAdapter itemAdapter;
	/** queryOtherRecruitByCompanyIdInfo:公司其他岗位的业务对象 */
	private QueryOtherRecruitByCompanyIdInfo queryOtherRecruitByCompanyIdInfo = new QueryOtherRecruitByCompanyIdInfo();
	/** recruitItems:其他岗位的列表，封装的每一个item */
	private List<RecruitItem> recruitItems = new ArrayList<RecruitItem>();
	/** 加载更多是否按钮显示--有无更多数据 */
	private boolean noUpLoadFinish = true;
	/** 页面选择*/
	private static int isPullRefresh = IS_GET_NO;
	/** 页号*/
	private int pageNo = 1;
	/** 页大小*/
	private int pageSize = 10;
	/** 岗位号*/
	private String recruitId;
	/** 岗位报名的业务对象*/
	private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();
	/**报名的岗位数据**/
	private RecruitItem recruitItem;
	/**点击项的位置*/
	private int mPosition;
	
	/**
	 * initView must run before bindView, because the response callback fills itemAdapter and
	 * otherJobLV. The receiver is registered here so the unregisterReceiver call in onDestroy has
	 * a matching registration.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_other_job);
		initVar();
		initView();
		bindView(IS_GET_NO);
		registerBroadCast();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
	}

	private void initView() {
		initTitleBar(R.id.aoj_tb_title, "公司岗位");
		
		otherJobLV = (PullToRefreshListView) findViewById(R.id.aoj_lv_job);
		otherJobLV.setShowFootView(true);
		otherJobLV.setShowHeaderView(false);
		itemAdapter = new ItemAdapter(mContext);
		otherJobLV.setAdapter(itemAdapter);
		
		
		// 添加item监听--点击报名
		itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {
			@Override
			public void onViewClick(View view, int position) {
				// The button's tag carries its row's RecruitItem. That item and the position are
				// kept in fields so the apply-success receiver later updates the same row.
				recruitItem = (RecruitItem) view.getTag();
				recruitItem.setIsSubmit("已点击");
				
				mPosition = position;
				final ApiManager apiManager = ApiManager.getInstance();
				apiManager.request(queryJobRegInfo, new AbsOnRequestListener(
						getContext()) {
					@Override
					public void onRequestSuccess(int result, JSONObject jsonObject) {
						super.onRequestSuccess(result, jsonObject);
						// A result of 0 passes the fetched registration record to ApplyPostActy as
						// jobRegisterItem along with the recruit id. Any other result opens
						// ApplyPostActy with only the recruit id.
						try {
							// 是否报名----判断是否完善报名信息表
							if (result == 0) {
								// 完善岗位信息
								JobRegisterItem jobRegisterItem = queryJobRegInfo
										.getJobRegisterItem();
								Intent intentApply = new Intent(mContext,
										ApplyPostActy.class);
								intentApply.putExtra("jobRegisterItem",
										jobRegisterItem);
								intentApply.putExtra("recruitId", recruitItem.getId());
								startActivityForResult(intentApply,
										Constant.StaticCode.REQUSET_APPLYPOST);
							
							} else {
								//完善岗位信息
								Intent intentApply = new Intent(mContext,
										ApplyPostActy.class);
								intentApply.putExtra("recruitId", recruitItem.getId());
								startActivityForResult(intentApply,
										Constant.StaticCode.REQUSET_APPLYPOST);
							}
						} catch (Exception e) {
							HWLog.e(TAG, "onRequestSuccess方法中" + "-------->：");
						}
					}
				});
			}
		});
	}

	/**
	 * IS_GET_NO restarts at page 1 and IS_GET_MORE advances pageNo before the request, so after
	 * the first load and two footer loads the request carries pageNo 3. Any other value leaves
	 * pageNo unchanged.
	 */
	private void bindView(int isPullToRefresh) {

		// When no user is logged in, the request keeps whatever user id the info object already
		// holds from earlier calls.
		UserItem userItem = getJobHuntingApp().getUserItem();
		if (userItem != null) {
			String userId = userItem.getId();
			queryOtherRecruitByCompanyIdInfo.setUserId(userId);
		}
		final Intent intent = getIntent();
		//公司号
		String companyId = intent.getExtras().getString("companyId");
		//岗位号
		recruitId = intent.getExtras().getString("recruitId");
		
		if (isPullToRefresh == IS_GET_NO) {
			pageNo = 1;
		} else if (isPullToRefresh == IS_GET_MORE) {
			pageNo++;
		}
		queryOtherRecruitByCompanyIdInfo.setCompanyId(companyId);
		queryOtherRecruitByCompanyIdInfo.setRecruitId(recruitId);
		queryOtherRecruitByCompanyIdInfo.setPageNo(pageNo);
		queryOtherRecruitByCompanyIdInfo.setPageSize(pageSize);

		final ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(queryOtherRecruitByCompanyIdInfo,
				new AbsOnRequestListener(mContext) {

					@Override
					public void onRequestSuccess(int result, JSONObject jsonObject) {
						super.onRequestSuccess(result, jsonObject);
						try {

							// Only the staging list is cleared, because earlier pages already live
							// in the adapter.
							recruitItems.clear();
							// The end-of-data test uses the raw response size before filtering.
							// With pageSize 10, a response of 10 rows keeps the footer active even
							// if one row is the excluded posting, while a response of 7 rows marks
							// the list as finished.
							if(queryOtherRecruitByCompanyIdInfo.getAllItems().size() < pageSize){
								noUpLoadFinish = false;
							}else{
								noUpLoadFinish = true;
							}
							for (int i = 0; i < queryOtherRecruitByCompanyIdInfo.getAllItems().size(); i++) {
								RecruitItem recruitItem = queryOtherRecruitByCompanyIdInfo
										.getAllItems().get(i);
								// Drops the posting whose id matches the recruitId extra, which is
								// the posting the user came from.
								if(!recruitItem.getId().toString().equals(recruitId)){
									recruitItem.setLayoutId(R.layout.item_search_job);
									recruitItems.add(recruitItem);
								}
							}
							// The toast appears only when this page is empty and nothing has been
							// shown yet, so an empty later page stays silent.
							if (recruitItems.size() == 0
									&& itemAdapter.getCount() == 0) {
								CustomToast.showToast(mContext, "您搜索的条件没有相应的信息！");
							}
							// isPullRefresh is static, so its value is shared across instances. A
							// value of 1 inserts the page at the top; any other value appends it
							// at the end.
							if (isPullRefresh == 1) {
								itemAdapter.addItems(0, recruitItems);
							} else {
								itemAdapter.addItems(recruitItems);
							}
							otherJobLV.onRefreshComplete();
							otherJobLV.onMoreComplete(noUpLoadFinish);

							itemAdapter.notifyDataSetChanged();
							// Both listeners are replaced after every successful load. onMore
							// switches the static mode to IS_GET_MORE and requests the next page.
							otherJobLV.setOnMoreListener(new PullToRefreshListView.OnMoreListener() {

								@Override
								public void onMore() {
									isPullRefresh = IS_GET_MORE;
									bindView(isPullRefresh);
								}
							});
							otherJobLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The code treats position 0 as a leading row and position
									// count+1 as the footer, so position - 1 is the adapter index
									// stored for the receiver, while getItemAtPosition takes the
									// raw position.
									if (position != itemAdapter.getCount() + 1) {
										mPosition = position - 1;
										ListView listView = (ListView) parent;
										recruitItem = (RecruitItem) listView
												.getItemAtPosition(position);
										String recruitId = recruitItem.getId();
										Intent intent = new Intent(mContext,
												JobDetailsActy.class);
										HWLog.e(TAG, "recruitId---------------------------->：" + recruitId);
										intent.putExtra("recruitId", recruitId);
										startActivityForResult(intent, Constant.StaticCode.REQUEST_POST_DETAIL);
									}
								}
							});
						} catch (Exception e) {
							HWLog.e(TAG, "onRequestSuccess方法中" + "-------->：");
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.it_btn_left:
			finish();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregistering matches the registration made in onCreate; skipping it would leave the
		// receiver registered after the activity is gone.
		unregisterReceiver(mApplyPostReceiver);
		super.onDestroy();
	}
	private BroadcastReceiver mApplyPostReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Replaces the row at mPosition with recruitItem marked "1", so it depends on both
			// fields from the most recent row or button click. Removing and then adding at the
			// same index keeps the row order.
			if ("ba_apply_post_ok".equals(action)) {
				itemAdapter.remove(mPosition);
				recruitItem.setIsSubmit("1");
				itemAdapter.addItem(mPosition, recruitItem);
				itemAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Listens only for the "ba_apply_post_ok" action.
	 */
	private void registerBroadCast() {
		IntentFilter intentFilterApplyPost = new IntentFilter();
		intentFilterApplyPost.addAction("ba_apply_post_ok");
		registerReceiver(mApplyPostReceiver, intentFilterApplyPost);
	}
}
