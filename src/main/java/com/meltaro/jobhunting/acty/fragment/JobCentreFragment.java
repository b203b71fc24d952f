/*
 * Shows a pull-to-refresh list of employment service centres for the current city and lets the
 * user open one, call it or register a post there. onActivityCreated finds the views, sets the
 * listeners and loads page one through bindInfo. bindInfo builds a QueryAssignListInfo from the
 * city code stored in the "account" preferences and fills the ItemAdapter when ApiManager reports
 * success. Pulling reloads page one and load-more asks for the next page. A new city chosen in
 * SelectCityActy, or a change to the shared MainControlActy.nowCityName, clears the list and
 * reloads it.
 */
package com.meltaro.jobhunting.acty.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.acty.jobcentre.EmpServiceCentreActy;
import com.meltaro.jobhunting.acty.searchjob.PostRegisterActy;
import com.meltaro.jobhunting.acty.searchjob.SelectCityActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.info.jobcentre.QueryAssignListInfo;
import com.meltaro.jobhunting.info.searchjob.QueryJobRegInfo;
import com.meltaro.jobhunting.item.EmpServiceItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.BottomDialog;
import com.meltaro.jobhunting.widget.TitleBar;

import greendroid.widgetww.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;

/**
 * JobCentreFragment 单位招聘界面
 */
public class JobCentreFragment extends Fragment implements OnClickListener{

	protected static final String TAG = "JobCentreFragment";
	
	private MainControlActy mainControlActy;

	private ApiManager apiManager;

	private SharedPreferences myAccount;
	
	/**
	 * True when the last response filled a whole page; it is passed to onMoreComplete so the
	 * footer knows whether more pages may exist.
	 */
	private boolean noUpLoadFinish = true;
	
	/** 请求首页数据参数变量 */
	private int pageNo = 1;
	private int pageSize = 10;
	private String cityCode;
	
	private String newestId;
	private String oldestId;
	
	/**
	 * One request object is reused for every list request; bindInfo overwrites its city, page and
	 * size before each call.
	 */
	private QueryAssignListInfo queryAssignListInfo = new QueryAssignListInfo();
	
	private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();
	
	private JobRegisterItem jobRegisterItem;

	private TitleBar titleBar;
	private PullToRefreshListView jobCentreLV;
	private ItemAdapter itemAdapter;
	
	private static final int IS_GET_NO = 0;
	private static final int IS_GET_NEW = 1;
	private static final int IS_GET_MORE = 2;
	private static final int GET_NEW_OK = 18;//获取最新数据成功
	private static final int GET_MORE_OK = 19;//加载更多数据成功
	
	/**
	 * Static, so the value is shared by every instance of this fragment and persists between them.
	 * Only the pull and load-more listeners set it, and the success handler reads it instead of
	 * bindInfo's argument to decide between replacing and appending.
	 */
	private static int isPullRefresh = 0;//0为首次打开，1为下拉刷新，2为加载更多

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_job_centre, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assumes the host activity is a MainControlActy; any other host throws ClassCastException
		// here.
		mainControlActy = (MainControlActy) getActivity();
		initVar();
		initView();
		bindView();
		bindInfo(IS_GET_NO);
	}
	
	@Override
	public void onResume() {
		// Reloads when another screen has changed the static city name since this fragment last
		// showed it. On the first resume the title already holds that name from initView, so page
		// one is not requested twice. The list is cleared first because a first-load response
		// appends to the adapter.
		if (!titleBar.leftBN.getText().equals(MainControlActy.nowCityName)) {
			titleBar.leftBN.setText(MainControlActy.nowCityName);
			itemAdapter.clear();
			itemAdapter.notifyDataSetChanged();
			bindInfo(IS_GET_NO);
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
		// The "account" preferences hold the current city code that bindInfo reads and
		// onActivityResult writes.
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");

	}

	private void initView() {
		titleBar = (TitleBar) getView().findViewById(R.id.fjc_tb_title);
		jobCentreLV = (PullToRefreshListView) getView().findViewById(R.id.fjc_lv_job_centre);
		
		titleBar.leftIBN.setVisibility(View.INVISIBLE);
		titleBar.leftBN.setVisibility(View.VISIBLE);
		titleBar.leftBN.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
		titleBar.leftBN.setCompoundDrawablePadding((int)Util.dip2px(getActivity(), 5.0f));
		titleBar.leftBN.setText(MainControlActy.nowCityName);
		titleBar.titleTV.setText("单位招聘");
	}
	
	private void bindView(){
		titleBar.leftBN.setOnClickListener(this);
		

		itemAdapter = new ItemAdapter(getActivity());
		jobCentreLV.setAdapter(itemAdapter);
		// The footer is the tap target for load-more, whose listener is attached only after a
		// successful response.
		jobCentreLV.setShowFootView(true);
		// 下拉刷新从一开始就可用，首次加载失败时也能下拉重试
		jobCentreLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isPullRefresh = IS_GET_NEW;
				bindInfo(IS_GET_NEW);
			}
		});
		
		//列表item的点击事件
		itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {
			@Override
			public void onViewClick(View view,int position) {
				Item item = itemAdapter.getItem(position);
				if (item instanceof EmpServiceItem) {
					EmpServiceItem empServiceItem = (EmpServiceItem) item;
					selectLink(empServiceItem);
				}
			}
		});
	}
	
	@SuppressLint("InflateParams")
	private void selectLink(final EmpServiceItem empServiceItem) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dlg_select_jobcentre, null);
		Button callBN = (Button) view.findViewById(R.id.dsjc_btn_call);
		Button postRegisterBN = (Button) view.findViewById(R.id.dsjc_btn_postregister);
		Button cancelBN = (Button) view.findViewById(R.id.dsjc_btn_cancel);
		final BottomDialog bottomDialog = new BottomDialog(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomDialog.show();

		callBN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentCall=new   Intent(); 
				// ACTION_CALL dials the number at once instead of opening the dialer, so the
				// platform requires the CALL_PHONE permission.
				intentCall.setAction("android.intent.action.CALL"); 
				intentCall.setData(Uri.parse("tel:" + empServiceItem.getTelphone())); 
				getActivity().startActivity(intentCall);
				bottomDialog.dismiss();
			}
		});
		postRegisterBN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ApiManager  apiManagerPostReg = ApiManager.getInstance();
				// The request is sent with queryJobRegInfo as it stands. On success its parsed
				// JobRegisterItem and the centre's id are handed to PostRegisterActy.
				apiManagerPostReg.request(queryJobRegInfo,new AbsOnRequestListener(getActivity()){
					
					@Override
					public void onRequestSuccess(int result,JSONObject jsonObject) {
							try {
								jobRegisterItem =queryJobRegInfo.getJobRegisterItem();
								Intent intentPostRegister = new Intent(getActivity(),PostRegisterActy.class);
								intentPostRegister.putExtra("jobRegisterItem", jobRegisterItem);
								intentPostRegister.putExtra("assignId", empServiceItem.getId());
								startActivity(intentPostRegister);
							} catch (Exception e) {
								HWLog.e(TAG, "onRequestSuccess方法中-------->：e为：" + e);
							}
					}
					
				});
				// Dismissing right after sending means the sheet closes before the response
				// arrives.
				bottomDialog.dismiss();
			}
		});
		cancelBN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void bindInfo(final int isPullToRefresh) {
		
		// Every branch uses a pageSize of 20, which overrides the field's initial 10. Load-more
		// asks for the page after the last one loaded.
		if (isPullToRefresh == IS_GET_NO) {
			pageNo = 1;
			pageSize = 20;
		}else if (isPullToRefresh == IS_GET_NEW) {
			pageNo = 1;
			pageSize = 20;
		}else if (isPullToRefresh == IS_GET_MORE) {
			pageNo++;
			pageSize = 20;
		}
		
		// The city code comes from preferences, not from the cityCode field. Any code other than
		// the fallback must be committed before this call.
		cityCode = myAccount.getString("nowcity_code", "320100");
		
		queryAssignListInfo.setCityCode(cityCode);
		queryAssignListInfo.setPageNo(pageNo);
		queryAssignListInfo.setPageSize(pageSize);
		
		
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(queryAssignListInfo,new AbsOnRequestListener(getActivity()){
			@Override
			public void onRequestSuccess(int result, JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);
				try {
					// For example, with pageSize 20, a response of 13 items marks the end of the
					// data (false), while exactly 20 keeps load-more enabled (true).
					if (queryAssignListInfo.getAllItems().size()<pageSize) {	//如果这次获取后台数据的数量小于pageSize
						noUpLoadFinish = false;
					}else{
						noUpLoadFinish = true;
					}

					if(isPullRefresh == IS_GET_NEW){		//如果为下拉刷新，清空数据
						itemAdapter.clear();
						itemAdapter.addItems((List) queryAssignListInfo.getAllItems());
						itemAdapter.notifyDataSetChanged();
					}else{
						itemAdapter.addItems((List) queryAssignListInfo.getAllItems());
						itemAdapter.notifyDataSetChanged();
					}

					jobCentreLV.onRefreshComplete(); 						//下拉刷新完
					jobCentreLV.onMoreComplete(noUpLoadFinish);             //点击加载完
					// Restores the list to full opacity after a load.
					jobCentreLV.setAlpha(1.0f);								
					
					//列表条目总数不为0
					if (itemAdapter.getCount() != 0) {
						newestId = ((EmpServiceItem) itemAdapter.getItem(0)).getId();	//记录最新条目ID
						oldestId = ((EmpServiceItem) itemAdapter.getItem(itemAdapter.getCount() - 1)).getId();	//存储最旧条目ID
					}else if(queryAssignListInfo.getAllItems().size() == 0 && itemAdapter.getCount() == 0){
						newestId = null;
						oldestId = null;
					}else{
						CustomToast.showToast(getCtx(), "您搜索的条件没有相应的信息！");
					}
					
					// Both listeners are set again after every successful response, each replacing
					// the previous one. Until the first response arrives, loading more or tapping
					// does nothing; pulling (set in bindView) reloads the first page.
					jobCentreLV.setOnMoreListener(new PullToRefreshListView.OnMoreListener() {
						
						@Override
						public void onMore() {
							isPullRefresh = IS_GET_MORE;
							bindInfo(IS_GET_MORE);
						}
					});
					
					jobCentreLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Position getCount()+1 is treated as the footer view and ignored.
							// Other positions are read through the ListView itself, whose
							// getItemAtPosition accounts for header views such as the pull header.
							if (position == itemAdapter.getCount() + 1) {	//点击FootView
								
							}else{
								ListView	jobContentLV = ((ListView) parent);
								EmpServiceItem empServiceItem = (EmpServiceItem) jobContentLV.getItemAtPosition(position);
								String empServiceId = empServiceItem.getId();
								Intent intent = new Intent(getCtx(), EmpServiceCentreActy.class);
								intent.putExtra("empServiceItem", empServiceItem);
								intent.putExtra("empServiceId", empServiceId);
								// Request code 0 is not handled in onActivityResult, so whatever
								// that screen returns is ignored.
								startActivityForResult(intent, 0);
							}
						}
					});
				} catch (Exception e) {
					HWLog.e(TAG, "onRequestSuccess方法中-------->：" + e);
				}
			}

			@Override
			protected void onRequestUnanswered() {
				jobCentreLV.onRefreshComplete();// 失败或超时时收起下拉头，可以再拉
			}
		});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the city picker's result is handled. The new code and name are committed to
		// preferences before bindInfo runs, because bindInfo reads the code from there.
		if (requestCode == Constant.StaticCode.REQUSET_SELECT_CITY_SUCCEE) {
			if (getActivity().RESULT_OK == resultCode) {
				
				String nowCity = data.getStringExtra("KEY_CITY_NAME");
				
				if (!TextUtils.isEmpty(nowCity)) {
					// 由城市Acty返回的数据
					cityCode = data.getStringExtra("KEY_CITY_CODE");
					
					titleBar.leftBN.setText(nowCity);//更新城市
					
					// 用户手动修改了城市，保存为当前城市
					SharedPreferences.Editor editor = myAccount.edit();
					editor.putString("nowcity_code", cityCode);
					editor.putString("nowcity", nowCity);
					editor.commit();

					// The list is cleared before the reload because a first-load response is
					// appended to whatever the adapter already holds.
					itemAdapter.clear();
					itemAdapter.notifyDataSetChanged();
					// 由城市Acty返回的数据繼續網絡請求
					bindInfo(IS_GET_NO);
					
					// 保持本地和城市列表的城市一致
					if (!nowCity.equals(MainControlActy.nowCityName)) {
						// Updating the shared name keeps onResume, which runs after this callback,
						// from seeing a mismatch and reloading a second time.
						MainControlActy.nowCityName = nowCity;
					}
				}
			}
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left button shows the current city; its text is sent to the picker so
		// the picker can show it.
		case R.id.it_btn_left:
			Intent intentCity = new Intent(getActivity(), SelectCityActy.class);
			String nowCity = titleBar.leftBN.getText().toString();
			intentCity.putExtra("nowCity", nowCity);
			startActivityForResult(intentCity,Constant.StaticCode.REQUSET_SELECT_CITY_SUCCEE);
			break;

		default:
			break;
		}
	}

}
