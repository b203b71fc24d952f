/*
 * Lists recruit entries for the service centre opened in EmpServiceCentreActy, paging them by
 * order id. bindInfo builds a query in one of three modes (initial, pull for newer, load older),
 * sends it through ApiManager, and on success merges the items into the adapter. It then takes the
 * newest and oldest order ids from the adapter's first and last rows and decides whether loading
 * more is still allowed. Tapping a row opens its details. Tapping a view inside a row opens the
 * recommend screen after login, or fetches the user's registration info and opens the apply
 * screen. An apply broadcast then swaps the tapped row for its copy marked registered, using
 * mPosition and recruitAndRecommendItem saved on the tap.
 */
package com.meltaro.jobhunting.acty.jobcentre.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.LoginActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.jobcentre.EmpServiceCentreActy;
import com.meltaro.jobhunting.acty.recommend.BeRecommendInfoActy;
import com.meltaro.jobhunting.acty.recommend.RecommendDetailsActy;
import com.meltaro.jobhunting.acty.searchjob.ApplyPostActy;
import com.meltaro.jobhunting.acty.searchjob.CompanyDetailsActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.jobcentre.QueryRecruitByAssignInfo;
import com.meltaro.jobhunting.info.searchjob.QueryJobRegInfo;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.item.RecruitAndRecommendItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.MyDialog;

import greendroid.widgetww.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 人才服务中心界面(招聘信息)
 */
public class RecruitInfoFragment extends Fragment{

	private ApiManager apiManager;
	private ItemAdapter itemAdapter;
	private PullToRefreshListView recruitInfoLV;
	/**
	 * One query object serves every page; its order id, refresh flag, centre id and page size are
	 * rewritten on each bindInfo call.
	 */
	private QueryRecruitByAssignInfo queryRecruitByAssignInfo = new QueryRecruitByAssignInfo();
	private RecruitAndRecommendItem recruitAndRecommendItem;
	private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();
	protected static final String TAG = "RecruitInfoFragment";
	private AreaDBManage areaDBManage;

	private int mPosition;
	/**
	 * Becomes false when a non-pull response returns fewer than pageSize items; it is passed to
	 * onMoreComplete.
	 */
	private boolean noUpLoadFinish = true;//上拉加载
	/**
	 * Order ids of the adapter's first and last rows, used as cursors for pulling newer and
	 * loading older; both are null when nothing has been loaded.
	 */
	private String newestRecruitOrderId;
	private String oldestRecruitOrderId;
	private static final int IS_GET_NO = 0;//初始化
	private static final int IS_GET_NEW = 1;//更新
	private static final int IS_GET_MORE = 2;//上拉加载
	/**
	 * Static, so it keeps its last value across fragment instances; the listeners set it and the
	 * response handler reads it to choose prepend or append.
	 */
	private static int isPullRefresh = IS_GET_NO;
	private int pageSize = 20;//每页接收的最大数量　

	//报名成功后刷新条目状态
	private BroadcastReceiver mApplyPostReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("ba_apply_post_ok".equals(action)) {
				// Uses the row and position saved by the last tap; removing and re-adding at the
				// same index keeps the list order.
				itemAdapter.remove(mPosition);//remove之前的对象
				// "1" is the registered flag, as the inline note says.
				recruitAndRecommendItem.setIsRegister("1");//1,已报名
				itemAdapter.addItem(mPosition, recruitAndRecommendItem);
				itemAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up through getView in initView, which is why setup waits for
		// onActivityCreated.
		return inflater.inflate(R.layout.fragment_job_centre_recruit_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initVar();
		initView();
		bindInfo(IS_GET_NO);
		// Paired with unregisterReceiver in onDestroy.
		registerBroadCast();

	}


	private void initVar() {
		apiManager = ApiManager.getInstance();
		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();

	}

	private void initView() {

		recruitInfoLV = (PullToRefreshListView) getView().findViewById(R.id.fjcri_lv_recruit_info);

		itemAdapter = new ItemAdapter(getActivity());
		recruitInfoLV.setAdapter(itemAdapter);
		//显示脚部加载
		recruitInfoLV.setShowFootView(true);
		// 下拉刷新从一开始就可用，首次加载失败时也能下拉重试
		recruitInfoLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isPullRefresh = IS_GET_NEW;
				bindInfo(IS_GET_NEW);
			}
		});

		itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {
			@Override
			public void onViewClick(View view, int position) {
				Item item = itemAdapter.getItem(position);
				if (item instanceof RecruitAndRecommendItem) {
					recruitAndRecommendItem = (RecruitAndRecommendItem) item;
					String recruitType = recruitAndRecommendItem.getRecruitType();
					final String recruitId = recruitAndRecommendItem.getId();
					// Type "1" rows are recommendations and need LogoActy.isOrNotLogin; without it
					// a dialog offers the login screen.
					if ("1".equals(recruitType)) {
						if (LogoActy.isOrNotLogin) {
							Intent intentRecommend = new Intent(getActivity(), BeRecommendInfoActy.class);
							intentRecommend.putExtra("recommendId", recruitId);
							startActivity(intentRecommend);
						}  else {
							final MyDialog customDialog = Util.getDialog(getActivity(),
									"亲，快去登录吧", "您还未登录，不能使用该功能","登录", "取消");
							customDialog.setOnClickListener(R.id.ok, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									Intent intentLogin = new Intent(getActivity(), LoginActy.class);
									startActivityForResult(intentLogin, Constant.StaticCode.REQUSET_LOGIN_SUCCEE);
								}
							});
							customDialog.setOnClickListener(R.id.cancel, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
								}
							});
							customDialog.show();
						}
					}   else {
						recruitAndRecommendItem = (RecruitAndRecommendItem) item;

						// The adapter listener's position is used as the adapter index directly,
						// unlike onItemClick, which subtracts one.
						mPosition = position;
						ApiManager apiManager = ApiManager.getInstance();
						// Result 0 adds the found JobRegisterItem to the apply intent; any other
						// result sends only the recruit id.
						apiManager.request(queryJobRegInfo, new AbsOnRequestListener(getActivity()) {
							@Override
							public void onRequestSuccess(int result, JSONObject jsonObject) {
								super.onRequestSuccess(result, jsonObject);
								try {
									if (result == 0) {//0代表找到数据

										JobRegisterItem jobRegisterItem = queryJobRegInfo.getJobRegisterItem();
										Intent intentApply = new Intent(getActivity(), ApplyPostActy.class);
										intentApply.putExtra("jobRegisterItem",jobRegisterItem);
										intentApply.putExtra("recruitId", recruitAndRecommendItem.getId());
										startActivityForResult(intentApply, Constant.StaticCode.REQUSET_APPLYPOST);

									} else {
										Intent intentApply = new Intent(getActivity(), ApplyPostActy.class);
										intentApply.putExtra("recruitId", recruitAndRecommendItem.getId());
										startActivityForResult(intentApply, Constant.StaticCode.REQUSET_APPLYPOST);

									}
								} catch (Exception e) {
									HWLog.e(TAG, "onRequestSuccess方法中-------->：");
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 查询招聘信息
	 * @param isPullToRefresh 0,初始化，1，下拉刷新，2，上拉加载
	 */
	private void bindInfo(int isPullToRefresh) {


		// Every page request asks for 20 items.
		pageSize = 20;
		if (isPullToRefresh == IS_GET_NO) {
			// Initial load sends order id "0" with flag "0". Pulling sends the newest id with "0",
			// and loading more sends the oldest with "1". For rows 50 down to 31, pulling sends 50
			// and loading more sends 31.
			queryRecruitByAssignInfo.setOrderId("0");
			queryRecruitByAssignInfo.setIsRefresh("0");

		} else if (isPullToRefresh == IS_GET_NEW) {
			queryRecruitByAssignInfo.setOrderId(newestRecruitOrderId);
			queryRecruitByAssignInfo.setIsRefresh("0");

		} else if (isPullToRefresh == IS_GET_MORE) {
			queryRecruitByAssignInfo.setOrderId(oldestRecruitOrderId);
			queryRecruitByAssignInfo.setIsRefresh("1");

		}

		// Reads the centre id from the activity's static field, so that activity must have set it
		// first.
		queryRecruitByAssignInfo.setId(EmpServiceCentreActy.empServiceItem.getId());
		queryRecruitByAssignInfo.setPageSize(pageSize);
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(queryRecruitByAssignInfo, new AbsOnRequestListener(getActivity()) {
			@Override
			public void onRequestSuccess(int result, JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);	
				try {

					// A pull for newer items leaves noUpLoadFinish alone; otherwise a page of 12
					// against pageSize 20 sets it false and one of 20 sets it true.
					if (isPullToRefresh == IS_GET_NEW) {
						// 下拉刷新只取更新的数据，是否还有更早的数据不变
					} else if (queryRecruitByAssignInfo.getAllItems().size() < pageSize) {
						noUpLoadFinish = false;
					} else {
						noUpLoadFinish = true;
					}


					// Branches on the static isPullRefresh, not the parameter: newer items go to
					// the top, and initial and older pages are appended.
					if (isPullRefresh == IS_GET_NEW) { 			//下拉刷新
						itemAdapter.addItems(0, (List) queryRecruitByAssignInfo.getAllItems());
						recruitInfoLV.onRefreshComplete();
						recruitInfoLV.onMoreComplete(noUpLoadFinish);
					} else { 								//上拉加载和初始化
						itemAdapter.addItems((List) queryRecruitByAssignInfo.getAllItems());
						recruitInfoLV.onRefreshComplete();
						recruitInfoLV.onMoreComplete(noUpLoadFinish);
					}
					itemAdapter.notifyDataSetChanged();
					recruitInfoLV.setAlpha(1f);

					// The cursors are recomputed from the merged list. After appending 20 rows to
					// rows 50 to 31, the newest stays 50 and the oldest becomes the new last row's
					// id.
					if (itemAdapter.getCount() != 0) { //列表有数据
						newestRecruitOrderId = ((RecruitAndRecommendItem) itemAdapter.getItem(0)).getOrderId();//最新
						oldestRecruitOrderId = ((RecruitAndRecommendItem)itemAdapter.getItem(itemAdapter.getCount() - 1)).getOrderId();//最小
						
					} else if (queryRecruitByAssignInfo.getAllItems().size() == 0
							&& itemAdapter.getCount() == 0) {
						newestRecruitOrderId = null;
						oldestRecruitOrderId = null;

					} else {
						CustomToast.showToast(getCtx(), "您搜索的条件没有相应的信息！");
					}


					// Listeners are reattached after every successful response, so loading more
					// does nothing before the first load succeeds; pulling (set in initView)
					// works from the start.
					recruitInfoLV.setOnMoreListener(new PullToRefreshListView.OnMoreListener() {
						@Override
						public void onMore() {
							isPullRefresh = IS_GET_MORE;
							bindInfo(IS_GET_MORE);
						}
					});


					//条目点击事件
					recruitInfoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// List positions count a header row, so the adapter index is position
							// minus one; position count+1 is the footer and is ignored.
							if (position != itemAdapter.getCount() + 1) {
								mPosition = position - 1;

								ListView listView = (ListView) parent;
								// getItemAtPosition takes the raw list position, which already
								// accounts for the header.
								recruitAndRecommendItem = (RecruitAndRecommendItem) listView.getItemAtPosition(position);
								String recruitId = recruitAndRecommendItem.getId();
								String recruitType = recruitAndRecommendItem.getRecruitType();
								if ("1".equals(recruitType)) {//推荐

									Intent intentRecommend = new Intent(getCtx(), RecommendDetailsActy.class);

									intentRecommend.putExtra("recommendRecruitId", recruitId);
									startActivityForResult(intentRecommend, 0);
								} else {
									Intent intentRecruit = new Intent(getCtx(), CompanyDetailsActy.class);
									intentRecruit.putExtra("recruitId", recruitId);
									startActivityForResult(intentRecruit, 0);
								}
							}
						}
					});
				} catch (Exception e) {
					HWLog.e(TAG, "onRequestSuccess方法中-------->：" + e);
				}
			}

			@Override
			protected void onRequestUnanswered() {
				// On failure or timeout only the pull header is closed; the adapter and cursors
				// keep their previous values.
				recruitInfoLV.onRefreshComplete();// 失败或超时时收起下拉头，可以再拉
			}
		});
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onActivityCreated.
		getActivity().unregisterReceiver(mApplyPostReceiver);
		super.onDestroy();
	}
	/**注册:报名成功广播
	 * */
	private void registerBroadCast() {
		IntentFilter intentFilterApplyPost = new IntentFilter();
		intentFilterApplyPost.addAction("ba_apply_post_ok");
		// Registered on the host activity, so the receiver lives until onDestroy rather than while
		// the fragment is shown.
		getActivity().registerReceiver(mApplyPostReceiver, intentFilterApplyPost);
	}


}
