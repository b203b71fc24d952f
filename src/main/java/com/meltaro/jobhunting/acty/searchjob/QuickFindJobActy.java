/*
 * Shows a pull-to-refresh list of recruitment entries for one city and lets the user filter them,
 * open one, or apply for one. Every load goes through bindInfo, which fills the shared
 * queryRecruitInfo request according to a mode: first load, pull-down for newer entries, or load
 * more older entries. It then prepends or appends the response to the adapter. The order ids of
 * the adapter's first and last items are kept as cursors for the next pull-down or load-more. A
 * search screen result replaces the filter fields and reloads from an empty list, and an
 * apply-success broadcast rewrites the item the user last clicked.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.searchjob.QueryJobRegInfo;
import com.meltaro.jobhunting.info.searchjob.QueryRecruitByIdInfo;
import com.meltaro.jobhunting.info.searchjob.QueryRecruitInfo;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.item.RecruitItem;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;

import greendroid.widgetww.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 快速找工作的activity类
 */

public class QuickFindJobActy extends BaseActy {
    protected static final String TAG = "QuickFindJObActy";
    /**
     * 分页数据
     */
    private int pageNo = 1;
    /**
     * bindInfo sets this to 20 before each request. That same value is the threshold a response is
     * compared against to decide whether older entries may remain.
     */
    private int pageSize = 10;

    /**
     * The "account" preferences, read in bindView for the saved current-city code.
     */
    private SharedPreferences myAccount;

    /* 招聘接口的请求参数 */
    private QueryRecruitInfo queryRecruitInfo = new QueryRecruitInfo();
    private QueryRecruitByIdInfo queryRecruitByIdInfo = new QueryRecruitByIdInfo();
    /**
     * The filter codes stay null until the search screen returns, so null is sent for any filter
     * not chosen. cityCode starts from preferences.
     */
    private String areaName, cityName, cityCode, areaCode, sexCode, eduCode, keyWordStr, timeCode;
    /**
     * Scratch list that is cleared and refilled from each response before it is handed to the
     * adapter.
     */
    private List<RecruitItem> allItems = new ArrayList<RecruitItem>();
    private List<RecruitItem> recruitItems = new ArrayList<RecruitItem>();
    private PullToRefreshListView searchResultLV;
    private ItemAdapter itemAdapter;
    private ApiManager apiManager;
    /**
     * Cursors taken from the adapter's first and last items after each load. Pull-down sends the
     * newest one as order_id and load-more sends the oldest one. Both are null while the list is
     * empty.
     */
    private String newestRecruitOrderId, oldestRecruitOrderId;
    /**
     * Adapter index of the last clicked entry, which the apply broadcast uses to replace that row.
     */
    private int mPosition;
    private RecruitItem recruitItem;
    /* 下拉刷新、上拉加载更多的标识 */
    private static final int IS_GET_NEW = 1;
    private static final int IS_GET_MORE = 2;
    private static final int IS_GET_NO = 0;

    /**
     * Records the mode last requested. Because it is static, one value is shared by every instance
     * of this activity.
     */
    private static int isPullRefresh = IS_GET_NO;

    /**
     * True while the last first-load or load-more returned a full page. The flag is passed to
     * onMoreComplete; for example, 13 items against a page size of 20 sets it to false.
     */
    private boolean noUpLoadFinish = true;

    /**
     * Reused request for the user's job registration. After the request succeeds,
     * getJobRegisterItem is read from it.
     */
    private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();
    /**
     * Resolves a city code to its name in bindView.
     */
    private AreaDBManage areaDBManage;


    /**
     * activty初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_quick_find_job);
        // initVar must run before bindView, which reads myAccount and areaDBManage. initView must
        // run before bindInfo, whose response writes into searchResultLV and itemAdapter.
        initVar();
        initView();
        bindView();
        // The first load uses IS_GET_NO.
        bindInfo(IS_GET_NO);
        registerBroadCast();
    }

    /**
     * 全局变量初始化
     */
    private void initVar() {
        apiManager = ApiManager.getInstance();
        areaDBManage = getJobHuntingApp().getAreaDBManage();
        // Opens the preferences named "account", which bindView reads from.
        myAccount = ConfigSPF.getInstance().getConfigSPF("account");
    }

    /**
     * 布局文件初始化
     */
    private void initView() {
        initTitleBar(R.id.aqfj_tb_title, "快速找工作");
        titleBar.rightBN.setVisibility(View.VISIBLE);
        // Clicks on this button reach onClick, which opens the search screen.
        titleBar.rightBN.setOnClickListener(this);
        titleBar.rightBN.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_btn_search, 0, 0, 0);
        // Converts 5 dp to pixels, and the cast truncates the result.
        titleBar.rightBN.setCompoundDrawablePadding((int) Util.dip2px(getContext(), 5));

        searchResultLV = (PullToRefreshListView) findViewById(R.id.aqfj_lv_newinfo);
        // The footer row serves as the load-more trigger, and its state is set through
        // onMoreComplete.
        searchResultLV.setShowFootView(true);
        itemAdapter = new ItemAdapter(mContext);
        searchResultLV.setAdapter(itemAdapter);
        // 下拉刷新从一开始就可用，首次加载失败时也能下拉重试
        searchResultLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isPullRefresh = IS_GET_NEW;
                bindInfo(IS_GET_NEW);
            }
        });
        itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                // The clicked view's tag carries its RecruitItem. The item is marked clicked
                // before the registration lookup starts.
                recruitItem = (RecruitItem)view.getTag();
                recruitItem.setIsSubmit("已点击");
                // The adapter passes its own index here, with no header offset, unlike the list
                // click handler further down.
                mPosition = position;

                ApiManager apiManager = ApiManager.getInstance();
                apiManager.request(queryJobRegInfo, new AbsOnRequestListener(QuickFindJobActy.this.getContext()) {
                    @Override
                    public void onRequestSuccess(int result, JSONObject jsonObject) {
                        super.onRequestSuccess(result, jsonObject);
                        try {
                            // Result 0 means a job registration was found, so it goes to the apply
                            // screen along with the recruit id. Otherwise only the id is sent.
                            // Both branches use the same request code.
                            if (result == 0) {
                                /*
                                查询到求职登记信息时，一并传给申请界面
                                 */
                                JobRegisterItem jobRegisterItem  = queryJobRegInfo.getJobRegisterItem();
                                Intent intentApply = new Intent(mContext, ApplyPostActy.class);
                                intentApply.putExtra("jobRegisterItem",jobRegisterItem);
                                intentApply.putExtra("recruitId" ,recruitItem.getId());
                                startActivityForResult(intentApply, Constant.StaticCode.REQUSET_APPLYPOST);
                            } else {
                                Intent intentApply = new Intent(mContext, ApplyPostActy.class);
                                intentApply.putExtra("recruitId" ,recruitItem.getId());
                                startActivityForResult(intentApply, Constant.StaticCode.REQUSET_APPLYPOST);
                            }


                        } catch (Exception e) {
                            // Failures are only logged, so the apply screen does not open.
                            HWLog.e(TAG, "onRequestSuccess方法中-------->：");
                        }
                    }
                });
            }

        });

    }

    /**
     * 给布局文件中控件赋值
     */
    private void bindView() {
        // Falls back to "320100" when no current city is stored.
        cityCode = myAccount.getString("nowcity_code", "320100");

        // This name is what the search screen receives. It is not updated when a search changes
        // cityCode.
        cityName = areaDBManage.getCity(cityCode).getName();
    }

    /**
     * 给控件等绑定数据或方法
     */
    private void bindInfo(final int isPullToRefresh) {
        /* 给取招聘信息列表接口的请求参数pageNo 与pageSize赋值 */
        pageNo = 1;
        // Both values are reset on every call, so each request asks for 20 entries.
        pageSize = 20;

        // The user id is set only when logged in. Otherwise setUserId is not called at all.
        if (LogoActy.isOrNotLogin) {
            UserItem userItem = getJobHuntingApp().getUserItem();
            String userId = userItem.getId();
            queryRecruitInfo.setUserId(userId);
        }

        /* 给取招聘信息的接口的其它请求参数赋值 */
        if (isPullToRefresh == IS_GET_NO) {
            // First load: order_id "0" and isRefresh "0". Pull-down sends the newest cursor with
            // "0", and load-more sends the oldest cursor with "1".
            queryRecruitInfo.setOrder_id("0");
            /* 判断是否为刷新操作，并传递刷新操作的状态 */
            queryRecruitInfo.setIsRefresh("0");
        } else if (isPullToRefresh == IS_GET_NEW) {
            queryRecruitInfo.setOrder_id(newestRecruitOrderId);
            queryRecruitInfo.setIsRefresh("0");
        } else if (isPullToRefresh == IS_GET_MORE) {
            queryRecruitInfo.setOrder_id(oldestRecruitOrderId);
            queryRecruitInfo.setIsRefresh("1");
        }

        // The same request object is reused, so every filter is written again on each call, null
        // values included.
        queryRecruitInfo.setKey(keyWordStr);
        queryRecruitInfo.setCityCode(cityCode);
        queryRecruitInfo.setAreaCode(areaCode);
        queryRecruitInfo.setSex(sexCode);
        queryRecruitInfo.setEdu(eduCode);
        queryRecruitInfo.setLimitTime(timeCode);
        queryRecruitInfo.setPageNo(pageNo);
        queryRecruitInfo.setPageSize(pageSize);

        ApiManager apiManager = ApiManager.getInstance();
        apiManager.request(queryRecruitInfo, new AbsOnRequestListener(mContext) {
            @Override
            public void onRequestSuccess(int result, JSONObject jsonObject) {
                super.onRequestSuccess(result, jsonObject);
                try {
                    // Clearing the scratch list first makes each response's items reach the
                    // adapter only once.
                    allItems.clear();
                    // A pull-down keeps the earlier load-more flag unchanged. Any other mode sets
                    // the flag from whether a full page came back.
                    if (isPullToRefresh == IS_GET_NEW) {
                        // 下拉刷新只取更新的数据，是否还有更早的数据不变
                    } else if (queryRecruitInfo.getAllItems().size() < pageSize){
                        noUpLoadFinish = false;
                    } else {
                        noUpLoadFinish = true;
                    }
                    for (int i = 0; i < queryRecruitInfo.getAllItems().size(); i++) {
                        RecruitItem mRecruitItem = queryRecruitInfo.getAllItems().get(i);
                        // Each item carries the row layout the adapter should inflate for it.
                        mRecruitItem.setLayoutId(R.layout.item_search_company);
                        allItems.add(mRecruitItem);
                    }

                    // The mode passed to bindInfo decides whether results go to the top or the
                    // bottom of the list.
                    if (isPullToRefresh == IS_GET_NEW) {
                        // Newer entries are inserted at index 0, above everything already shown.
                        itemAdapter.addItems(0, allItems);
                        searchResultLV.onRefreshComplete();
                        searchResultLV.onMoreComplete(noUpLoadFinish);

                    } else {
                        itemAdapter.addItems(allItems);
                        searchResultLV.onRefreshComplete();
                        searchResultLV.onMoreComplete(noUpLoadFinish);
                    }


                    itemAdapter.notifyDataSetChanged();
                    // The cursors come from the adapter, not the response. For example, after
                    // prepending entries whose order ids are 105 and 104 above 100…81, newest
                    // becomes 105 and oldest stays 81.
                    if (itemAdapter.getCount() != 0) {
                        newestRecruitOrderId = ((RecruitItem) itemAdapter.getItem(0)).getOrder_id();
                        oldestRecruitOrderId = ((RecruitItem) itemAdapter.getItem(itemAdapter.getCount() - 1)).getOrder_id();
                    } else if(allItems.size() == 0 && itemAdapter.getCount() == 0){
                        newestRecruitOrderId = null;
                        oldestRecruitOrderId = null;
                    } else {
                        CustomToast.showToast(mContext, "您搜索的条件没有相应的信息！");
                    }


                    // The more and item-click listeners are set again on every successful load;
                    // each set replaces the last one, so the list has only one of each at a time.
                    searchResultLV.setOnMoreListener(new PullToRefreshListView.OnMoreListener() {
                        @Override
                        public void onMore() {
                            // Load-more passes the mode through to bindInfo, so the response
                            // appends to the bottom of the list.
                            isPullRefresh = IS_GET_MORE;
                            bindInfo(IS_GET_MORE);
                        }
                    });

                    searchResultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // List positions are one ahead of adapter indexes, which is why
                            // position - 1 is used below. Position count + 1 is the row after the
                            // last item, the footer, so a tap there does nothing.
                            if(position != itemAdapter.getCount() + 1) {
                                mPosition = position - 1;

                                ListView listView = (ListView) parent;
                                // The raw list position is used here because getItemAtPosition
                                // already accounts for the header row.
                                recruitItem = (RecruitItem) listView.getItemAtPosition(position);

                                String recruitId = recruitItem.getId();
                                Intent intent = new Intent(mContext, CompanyDetailsActy.class);
                                intent.putExtra("recruitItem", recruitItem);
                                intent.putExtra("recruitId", recruitId);
                                // onActivityResult ignores request code 0, so returning from the
                                // details screen does not reload the list.
                                startActivityForResult(intent, 0);
                            }
                        }
                    });
                } catch (Exception e) {
                    HWLog.e(TAG, "onRequestSuccess方法中-------->：");
                }

            }

            @Override
            protected void onRequestUnanswered() {
                searchResultLV.onRefreshComplete();// 失败或超时时收起下拉头，可以再拉
            }
        });
    }

    /**
     * 从搜索界面返回时调用，按搜索条件重新加载
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a search screen that returned OK triggers a reload. Every filter, city included, is
        // replaced by the returned extras.
        if (requestCode == Constant.StaticCode.REQUEST_POST_SEARCH && resultCode == Activity.RESULT_OK) {
            keyWordStr = data.getStringExtra("KEY_WORD_CODE");
            cityCode = data.getStringExtra("KEY_CITY_CODE");
            areaCode = data.getStringExtra("KEY_AREA_CODE");
            sexCode = data.getStringExtra("KEY_SEX_CODE");
            eduCode = data.getStringExtra("KEY_EDU_CODE");
            timeCode = data.getStringExtra("KEY_TIME_CODE");

            isPullRefresh = IS_GET_NO;
            // Emptying the adapter first means the cursors are recomputed only from results
            // matching the new filters.
            itemAdapter.clear();
            itemAdapter.notifyDataSetChanged();
            bindInfo(IS_GET_NO);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.it_btn_left:
                finish();
                break;

            case R.id.it_btn_right:
                // The search screen receives the city name resolved in bindView.
                Intent intentSearch = new Intent(mContext, PostSearchActy.class);
                intentSearch.putExtra("cityName", cityName);
                startActivityForResult(intentSearch, Constant.StaticCode.REQUEST_POST_SEARCH);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerBroadCast in onCreate. The receiver stays registered for the
        // activity's whole life.
        unregisterReceiver(mApplyPostReceiver);
        super.onDestroy();
    }


    private void registerBroadCast() {
        IntentFilter intentFilterApplyPost = new IntentFilter();
        // The action must match the string broadcast after an application succeeds.
        intentFilterApplyPost.addAction("ba_apply_post_ok");
        registerReceiver(mApplyPostReceiver, intentFilterApplyPost);
    }

    private BroadcastReceiver mApplyPostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ba_apply_post_ok".equals(action)) {
                // The entry at mPosition is replaced by the last clicked item marked "1". This
                // relies on an earlier click having set both fields.
                itemAdapter.remove(mPosition);
                recruitItem.setIsSubmit("1");
                itemAdapter.addItem(mPosition, recruitItem);
                itemAdapter.notifyDataSetChanged();
            }

        }
    };

}
