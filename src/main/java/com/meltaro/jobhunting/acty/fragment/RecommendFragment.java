/*
 * Shows the reward-recommendation job list for the current city in a pull-to-refresh list and
 * reloads it when the city changes. onActivityCreated wires the views and issues a first request
 * through bindInfo. The mode passed to bindInfo decides which order id is sent: "0" for a fresh
 * load, the newest known id for pull-down, or the oldest known id for load-more. Each successful
 * reply removes adapter entries that share an id with new items, prepends or appends the new
 * items, and recomputes the newest and oldest order ids from the adapter's two ends. The chosen
 * city is shared through the preferences key nowcity_code and the static
 * MainControlActy.nowCityName, which onResume and onActivityResult keep in step with the title
 * button.
 */
package com.meltaro.jobhunting.acty.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.LoginActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.acty.recommend.BeRecommendInfoActy;
import com.meltaro.jobhunting.acty.recommend.RecommendDetailsActy;
import com.meltaro.jobhunting.acty.searchjob.SelectCityActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.adapter.ItemAdapter.OnViewClickListener;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.info.recommend.QueryRecommendRecruitByObjectInfo;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.MyDialog;
import com.meltaro.jobhunting.widget.TitleBar;

import greendroid.widgetww.PullToRefreshListView;
import greendroid.widgetww.PullToRefreshListView.OnMoreListener;
import greendroid.widgetww.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener only for the title bar's left city button; row clicks and dialog
 * buttons use their own listeners.
 */
public class RecommendFragment extends Fragment implements OnClickListener {
	private SharedPreferences myAccount;
	protected static final String TAG = "RecommendFragment";
	private MainControlActy mainControlActy;
	private TitleBar titleBar; // 标题栏

	/**
	 * One request object is reused by every bindInfo call. Its order id, refresh flag, city and
	 * page fields are overwritten before each send, and the reply's items are read back through
	 * getAllItems().
	 */
	private QueryRecommendRecruitByObjectInfo queryRecommendRecruitByObjectInfo = new QueryRecommendRecruitByObjectInfo();
	private PullToRefreshListView recommendLV; // 有奖推荐ListView数据
	private ItemAdapter itemAdapter; // 适配器
	private List<RecommendRecruitItem> allItems = new ArrayList<RecommendRecruitItem>(); // 查询出来的有奖推荐招聘List
	/**
	 * Taken from the adapter's first item after each successful reply and sent as the order id on
	 * pull-down. It is null when both the reply and the list are empty.
	 */
	private String newestRecommendRecruitOrderId; // 服务器最新的有奖推荐招聘订单号
	/**
	 * Taken from the adapter's last item after each successful reply and sent as the order id on
	 * load-more.
	 */
	private String oldestRecommendRecruitOrderId; // 服务器最老的有奖推荐招聘订单号
	private final static int IS_GET_NO = 0; // 不获取
	private final static int IS_GET_NEW = 1; // 获取最新

	/**
	 * Static, so it outlives this fragment instance. The refresh and more listeners set it before
	 * calling bindInfo, and the success handler reads it, not its own mode argument, to choose
	 * between prepend and append. Loads started with IS_GET_NO leave it unchanged.
	 */
	private static int isPullRefresh = 0; // 是否获取更多，上拉刷新0不获取，1获取最新

	/**
	 * Load-more mode: sends the oldest order id with the refresh flag "1".
	 */
	private final static int IS_GET_MORE = 2;

	private String cityCode; // 城市代码
	/** 是否有更多的数据,默认有,真返回的json会是空,则无更多 */
	private boolean noRecommendUpLoadFinish = true;
	/** 响应码 */
	public static final int REQUSET_RECOMMEND = 998;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with a null parent, so the view is not attached here and the root's layout
		// parameters are not resolved against the container.
		return inflater.inflate(R.layout.fragment_reward_recommend, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if the hosting activity is not a MainControlActy.
		mainControlActy = (MainControlActy) getActivity();
		// Order matters: initVar supplies myAccount and bindView creates itemAdapter, and bindInfo
		// uses both.
		initVar();
		initView();
		bindView();
		bindInfo(IS_GET_NO);
	}

	@Override
	public void onResume() {
		// 如果改变城市的话,需要重新调用bindInfo()
		if (!titleBar.leftBN.getText().equals(MainControlActy.nowCityName)) {
			// Reached when the shared city name no longer matches the title. The new name is
			// shown, the list is emptied, and a fresh first page is requested.
			titleBar.leftBN.setText(MainControlActy.nowCityName);
			itemAdapter.clear();
			itemAdapter.notifyDataSetChanged();
			bindInfo(IS_GET_NO);
		}
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * 初始化变量
	 */
	private void initVar() {
		// 获取存储在sharedPreferences对象中的键值对
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");
	}

	private void initView() {
		titleBar = (TitleBar) getView().findViewById(R.id.frr_tb_title);
		recommendLV = (PullToRefreshListView) getView().findViewById(
				R.id.frr_lv_reward_recommend);
		// The left image button is hidden, and the text button shows the city name with a down
		// arrow drawn on its right.
		titleBar.leftIBN.setVisibility(View.INVISIBLE);
		titleBar.leftBN.setVisibility(View.VISIBLE);
		titleBar.leftBN.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.icon_arrow_down, 0);
		// Puts 5 dp, converted to pixels, between the text and the arrow.
		titleBar.leftBN.setCompoundDrawablePadding((int) Util.dip2px(
				getActivity(), 5));
		titleBar.leftBN.setText(MainControlActy.nowCityName);
		titleBar.titleTV.setText("有奖推荐");
	}

	private void bindView() {
		titleBar.leftBN.setOnClickListener(this);

		itemAdapter = new ItemAdapter(getActivity());
		recommendLV.setAdapter(itemAdapter);
		recommendLV.setShowFootView(true);
		// 下拉刷新从一开始就可用，首次加载失败时也能下拉重试
		recommendLV.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Setting the static mode first makes the success handler put the reply at the
				// top.
				isPullRefresh = IS_GET_NEW;
				bindInfo(IS_GET_NEW);
			}
		});
		itemAdapter.setOnViewClickListener(new OnViewClickListener() {

			@Override
			public void onViewClick(View view, int position) {
				// Handles a click on a view inside a row, as reported by the adapter; whole-row
				// clicks use the listener attached after loading.
				RecommendRecruitItem recommendRecruitItem = (RecommendRecruitItem) itemAdapter
						.getItem(position);
				final String recommendId = recommendRecruitItem.getId();
				// Login state comes from a static flag. When it is false, a dialog offers to open
				// LoginActy for a result.
				if (LogoActy.isOrNotLogin) {
					Intent intentRecommend = new Intent(getActivity(),
							BeRecommendInfoActy.class);
					intentRecommend.putExtra("recommendId", recommendId);
					startActivity(intentRecommend);
				} else {
					final MyDialog customDialog = Util.getDialog(
							getActivity(), "亲，快去登录吧", "您还未登录，不能使用该功能",
							"登录", "取消");
					// 设置监听 默认3个 ok cancel content 对应 确认 取消 内容
					customDialog.setOnClickListener(R.id.ok,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									Intent intentLogin = new Intent(
											getActivity(), LoginActy.class);
									startActivityForResult(intentLogin,
											Constant.StaticCode.REQUSET_LOGIN_SUCCEE);
								}
							});
					customDialog.setOnClickListener(R.id.cancel,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									customDialog.dismiss();
								}
							});
					customDialog.show();
				}
			}
		});

	}

	/**
	 * The mode must be IS_GET_NO, IS_GET_NEW or IS_GET_MORE; any other value keeps the order id
	 * and refresh flag from the previous call.
	 */
	private void bindInfo(final int isPullToRefresh) {
		// 如果是0则不上传订单号,获取的是默认的最新的数据;如果是1则下拉刷新获取更新数据的
		if (isPullToRefresh == IS_GET_NO) {
			queryRecommendRecruitByObjectInfo.setOrder_id("0");
			queryRecommendRecruitByObjectInfo.setIsRefresh("0");// 不随便改
		} else if (isPullToRefresh == IS_GET_NEW) {
			queryRecommendRecruitByObjectInfo
					.setOrder_id(newestRecommendRecruitOrderId);
			queryRecommendRecruitByObjectInfo.setIsRefresh("0");
		} else if (isPullToRefresh == IS_GET_MORE) {
			queryRecommendRecruitByObjectInfo
					.setOrder_id(oldestRecommendRecruitOrderId);
			queryRecommendRecruitByObjectInfo.setIsRefresh("1");// 不随便改
		}
		// The code is read from preferences on every call, not from the cityCode field, so
		// onActivityResult must commit a new code before calling bindInfo. An empty stored value
		// keeps the request's previous city.
		cityCode = myAccount.getString("nowcity_code", "320100");
		if (!TextUtils.isEmpty(cityCode)) {
			queryRecommendRecruitByObjectInfo.setCityCode(cityCode);
		}
		queryRecommendRecruitByObjectInfo.setPageNo(pageNo);
		queryRecommendRecruitByObjectInfo.setPageSize(pageSize);
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(queryRecommendRecruitByObjectInfo,
				new AbsOnRequestListener(getActivity()) {
					@Override
					public void onRequestSuccess(int result, JSONObject jsonObject) {
						super.onRequestSuccess(result, jsonObject);
						try {
							// 是否还有更多订单数据
							if (isPullToRefresh == IS_GET_NEW) {
								// 下拉刷新只取更新的数据，是否还有更早的数据不变
							} else if(queryRecommendRecruitByObjectInfo.getAllItems().size() < pageSize){
								// A reply shorter than a page, for example 7 items against
								// pageSize 10, means nothing older remains, so load-more is
								// reported finished. A pull-down reply leaves the flag as it was.
								noRecommendUpLoadFinish = false;
							}else{
								noRecommendUpLoadFinish = true;
							}
							
							// 清除重复数据
							for (int i = 0; i < queryRecommendRecruitByObjectInfo
									.getAllItems().size(); i++) {
								// 新返回数据的id
								String newId = queryRecommendRecruitByObjectInfo
										.getAllItems().get(i).getId();
								// An entry already shown with the same id as a new item is
								// removed, so the fresh copy replaces it instead of appearing
								// twice.
								for (int j = 0; j < itemAdapter.getCount(); j++) {
									String oldId = ((RecommendRecruitItem) itemAdapter
											.getItem(j)).getId();
									// 如果已经存在这条数据，则从适配器中移除旧的那条
									if (newId.equals(oldId)) {
										itemAdapter.remove(j);
									}
								}
							}

							// 根据不同条件获取数据是判断应该把数据添加到哪里？
							if (isPullRefresh == IS_GET_NEW) {
								// Pull-down results go to the top; results of the initial load and
								// load-more go to the bottom.
								itemAdapter
										.addItems(
												0,
												queryRecommendRecruitByObjectInfo
														.getAllItems());
								recommendLV.onRefreshComplete();
								// Ends both the pull and the more gestures, passing whether older
								// data may still exist.
								recommendLV.onMoreComplete(noRecommendUpLoadFinish);
							} else {
								itemAdapter
										.addItems(queryRecommendRecruitByObjectInfo
												.getAllItems());
								recommendLV.onRefreshComplete();
								recommendLV.onMoreComplete(noRecommendUpLoadFinish);
							}
							itemAdapter.notifyDataSetChanged();// 刷新列表数据

							// 返回数据和列表都为空时，把最新订单号和最老订单号置为空
							if (queryRecommendRecruitByObjectInfo.getAllItems()
									.size() == 0 && itemAdapter.getCount() == 0) {
								// Both ids become null only when the reply and the list are both
								// empty. Otherwise they come from the adapter, not the reply, so
								// an empty reply on a non-empty list keeps valid ids.
								newestRecommendRecruitOrderId = null;
								oldestRecommendRecruitOrderId = null;
							} else {
								// 获取列表最顶部的一条数据的订单号,当作最新的订单号
								newestRecommendRecruitOrderId = ((RecommendRecruitItem) itemAdapter
										.getItem(0)).getOrder_id();
								// 获取列表最后一条数据的订单号,当作最后一页的订单号
								oldestRecommendRecruitOrderId = ((RecommendRecruitItem) itemAdapter
										.getItem(itemAdapter.getCount() - 1))
										.getOrder_id();
							}
							// The more listener is attached only after a successful reply, so
							// load-more stays inactive until the first load succeeds; pulling
							// (set in bindView) works from the start.
							recommendLV
									.setOnMoreListener(new OnMoreListener() {
										@Override
										public void onMore() {
											// Marks load-more so the reply is appended, then
											// requests items older than
											// oldestRecommendRecruitOrderId.
											isPullRefresh = IS_GET_MORE;
											bindInfo(IS_GET_MORE);
										}
									});

							recommendLV
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// The position equal to the adapter count plus one is
											// ignored, so that row opens nothing. Other positions
											// are resolved through getItemAtPosition.
											if (position != itemAdapter
													.getCount() + 1) {
												ListView listView = (ListView) parent;
												RecommendRecruitItem recommendRecruitItem = (RecommendRecruitItem) listView
														.getItemAtPosition(position);
												// 每个item监听
												String recommendRecruitId = recommendRecruitItem
														.getId();
												Intent intent = new Intent(
														getCtx(),
														RecommendDetailsActy.class);
												// Passes both the whole item and its id, and starts
												// the detail screen for a result under
												// REQUSET_RECOMMEND.
												intent.putExtra(
														"recommendRecruitItem",
														recommendRecruitItem);
												intent.putExtra(
														"recommendRecruitId",
														recommendRecruitId);
												startActivityForResult(intent,
														REQUSET_RECOMMEND);
											}
										}
									});
						} catch (Exception e) {
							// Any exception while applying the reply ends here with only this
							// message logged, and changes already made to the adapter remain.
							HWLog.e(TAG, "onRequestSuccess方法中-------->：");
						}
					}

					@Override
					protected void onRequestUnanswered() {
						recommendLV.onRefreshComplete();// 失败或超时时收起下拉头，可以再拉
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 切换城市响应码
		if (requestCode == Constant.StaticCode.REQUSET_SELECT_CITY_SUCCEE) {
			Activity activity = getActivity();
			// A cancelled result, or one with an empty city name, changes nothing.
			if (resultCode == activity.RESULT_OK) {
				String nowCity = data.getStringExtra("KEY_CITY_NAME");
				if (!TextUtils.isEmpty(nowCity)) {
					// 传回来的城市代码
					cityCode = data.getStringExtra("KEY_CITY_CODE");
					// 将传回来的城市名显示在左边的按钮上
					titleBar.leftBN.setText(nowCity);
					// Saved before bindInfo, because bindInfo reads nowcity_code from preferences.
					// commit writes synchronously.
					Editor editor = myAccount.edit();
					editor.putString("nowcity_code", cityCode);
					editor.putString("nowcity", nowCity);
					editor.commit();
					itemAdapter.clear();
					itemAdapter.notifyDataSetChanged();
					bindInfo(IS_GET_NO);
					// Matching the shared name to the title keeps the following onResume from
					// clearing and reloading the list a second time.
					if (!nowCity.equals(MainControlActy.nowCityName)) {
						MainControlActy.nowCityName = nowCity;
					}
				}
			}

		}
	}

	/**
	 * Sent with every request; nothing in this class changes pageNo, because paging works through
	 * order ids.
	 */
	int pageNo = 1;
	int pageSize = 10;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.it_btn_left:
			Intent intentCity = new Intent(getActivity(),
					SelectCityActy.class);
			// The displayed name is handed to the city picker. Its reply arrives in
			// onActivityResult under REQUSET_SELECT_CITY_SUCCEE.
			String nowCity = titleBar.leftBN.getText().toString();
			intentCity.putExtra("nowCity", nowCity);
			startActivityForResult(intentCity,
					Constant.StaticCode.REQUSET_SELECT_CITY_SUCCEE);
			break;

		default:
			break;
		}
	}

}
