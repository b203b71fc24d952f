/*
 * Shows recruitment search results in a pull-to-refresh list and lets the user narrow them by
 * area, post and salary through three grid pickers. onCreate sets up data handles and views, reads
 * the starting post and city filters from the launching Intent and preferences, then calls
 * bindInfo for the first query. bindInfo copies the current filter fields and an order_id anchor
 * into one reused QueryRecruitInfo. On success it puts the results at the top or bottom of
 * itemAdapter and saves the first and last order_id as anchors for the next pull-down or
 * load-more. Each picker choice clears the list and queries again from anchor "0". A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, marks the last tapped job as
 * applied.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.meltaro.jobhunting.item.AreaOfCityItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.item.JobTypeChildItem;
import com.meltaro.jobhunting.item.JobTypeItem;
import com.meltaro.jobhunting.item.RecruitItem;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;

import greendroid.widgetww.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询结果页面
 */
@SuppressLint("ResourceAsColor")
public class SearchResultActy extends BaseActy {
    /**
     * Log tag for both onRequestSuccess catch blocks and the area list dump in selectArea.
     */
    protected final String TAG = "SearchResultActy";
    //避免重复请求时候的加载不完全
    private static final int IS_GET_NO = 0;
    /**
     * Modes passed to bindInfo: IS_GET_NO (0) restarts from anchor "0", IS_GET_NEW (1) asks for
     * rows newer than the first row, IS_GET_MORE (2) asks for rows older than the last row.
     */
    private static final int IS_GET_NEW = 1;
    private static final int IS_GET_MORE = 2;
    /**
     * This flag is static, so every instance of this screen shares it. Pull-down sets it to
     * IS_GET_NEW before calling bindInfo, and every filter change resets it to IS_GET_NO. The
     * success callback in bindInfo goes by bindInfo's own argument, not by this field.
     */
    private static int isPullRefresh = IS_GET_NO;
    /**
     * Filled in initVar, but bindInfo and the apply-button listener each take their own
     * ApiManager.getInstance() reference rather than reading this field.
     */
    private ApiManager apiManager;
    private AreaDBManage areaDBManage;
    /**
     * Preference store named "account"; bindView and selectArea read the current city code
     * "nowcity_code" from it.
     */
    private SharedPreferences myAccount;

    // 分页变量
    private int pageNo = 1;
    /**
     * bindInfo resets both values to 1 and 10 on every call, so pageNo never advances and paging
     * goes by the order_id anchors instead; pageSize is also the threshold that decides whether
     * older data may remain.
     */
    private int pageSize = 10;

    /**
     * The three header labels show the current filter: bindView sets the city and post names, the
     * grid click handlers set the chosen names, and the click methods recolour them.
     */
    private TextView areaTV;  // 地区 按钮  需要动态改变文字
    private TextView postTV;  // 职位 按钮  需要动态改变文字
    private TextView salaryTV;  // 薪资 按钮  需要动态改变文字
    /**
     * Only one of these grids is shown at a time; each select method shows its own grid and hides
     * the other two, and bindInfo hides all three.
     */
    private GridView selectAreaGV; //选择地点的 gridView
    private GridView selectPostGV;    //选择职位的 gridview
    private GridView selectSalaryGV; //选择薪资的gridview
    private PullToRefreshListView searchResultLV; //PullToRefreshListView
    /**
     * A single request object is reused for every query, and bindInfo overwrites each filter field
     * before each send, so a field a picker set to null is sent as null.
     */
    private QueryRecruitInfo queryRecruitInfo = new QueryRecruitInfo();  // queryinfo
    private QueryRecruitByIdInfo queryRecruitByIdInfo = new QueryRecruitByIdInfo();  // queryinfo

    /**
     * Holds the RecruitItems on screen; the success callback adds to it, pickers clear it, and the
     * broadcast receiver swaps one row in it.
     */
    private ItemAdapter itemAdapter;
    private List<RecruitItem> allItems = new ArrayList<RecruitItem>();
    private List<RecruitItem> recruitItems = new ArrayList<RecruitItem>();
    /**
     * True means older rows may still exist and the footer keeps offering load-more; it is passed
     * to onMoreComplete after every successful response and is left unchanged after a pull-down.
     */
    private boolean noUpLoadFinish = true; //是否还有更多数据可加载

    // 列表中最新和最早一条的 order_id
    private String newestRecruitOrderId;
    /**
     * Both ids are read from the first and last adapter rows after each successful response and
     * set to null when the list and the response are both empty.
     */
    private String oldestRecruitOrderId;


    /**
     * Set to "" when the whole city is picked in the area grid, and to null when the post or
     * salary picker clears it; cityCode comes from preferences or from that city entry.
     */
    private String areaCode;  //查询的地区id
    private String cityCode;   //查询的城市id
    private String cityName;
    private String eduCode;  //查询的学历情况
    private String expCode; //查询的工作经验
    private String industryCode;//查询的行业方向
    private String postCode; //查询的职位id
    private String salaryCode; //查询的薪资情况
    private String welfareCode; //查询的福利情况
    private String keyWordStr;// 查询结果的关键字

    // 广播更改投递状态
    private int mPosition;
    /**
     * The row the user last tapped, set by either the apply button or a list item click; the
     * receiver rewrites exactly this item at mPosition.
     */
    private RecruitItem recruitItem;
    private BroadcastReceiver mApplyPostReceiver;

    //点击次数为偶数时显示对应的gridview，奇数时隐藏
    private int areaClickCount = 0;    //控制点击state
    /**
     * Opening any picker resets the other two counters to 0, so switching to another header opens
     * its grid on the first tap; bindInfo resets all three.
     */
    private int postClickCount = 0;    //控制点击state
    private int salaryClickCount = 0;    //控制点击state

    /**
     * Reused for the registration check that runs each time an apply button is tapped.
     */
    private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();

    /**
     * The receiver is built here, before onCreate, and reads mPosition and recruitItem only when a
     * broadcast arrives, so it always acts on the latest tapped row.
     */
    public SearchResultActy() {
        /*
         * 用于接收 投递 更新投递状态的广播
		 */
        mApplyPostReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the "ba_apply_post_ok" action is acted on; registerBroadCast also filters
                // for only that action.
                if ("ba_apply_post_ok".equals(action)) {
                    //更改列表中该项的提交状态
                    itemAdapter.remove(mPosition); //先删除老的
                    recruitItem.setIsSubmit("1");
                    itemAdapter.addItem(mPosition, recruitItem); //再添加到老的位置中去
                    itemAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_search_result);
        // Order matters: initVar must run before bindView, which reads myAccount and areaDBManage;
        // initView must run before bindView, which sets the labels; bindView must run before
        // bindInfo, which sends cityCode, postCode and welfareCode.
        initVar();
        initView();
        bindView();
        bindInfo(IS_GET_NO);
        // Registered after the first request is sent; onDestroy unregisters the same receiver
        // object.
        registerBroadCast();
    }

    private void initVar() {
        apiManager = ApiManager.getInstance();
        // The area and job-type tables behind every picker grid come from this database helper.
        areaDBManage = getJobHuntingApp().getAreaDBManage();
        myAccount = ConfigSPF.getInstance().getConfigSPF("account");
    }

    private void initView() {
        initTitleBar(R.id.asr_tb_title, "找工作");
        areaTV = (TextView) findViewById(R.id.asr_tv_area);
        postTV = (TextView) findViewById(R.id.asr_tv_post);
        salaryTV = (TextView) findViewById(R.id.asr_tv_salary);
        selectSalaryGV = (GridView) findViewById(R.id.asr_gv_selectSalary);
        selectAreaGV = (GridView) findViewById(R.id.asr_gv_selectArea);
        selectPostGV = (GridView) findViewById(R.id.asr_gv_selectPost);

        searchResultLV = (PullToRefreshListView) findViewById(R.id.asr_lv_newinfo);
        // The footer view is the load-more trigger whose listener the success callback installs.
        searchResultLV.setShowFootView(true);
        itemAdapter = new ItemAdapter(mContext);
        searchResultLV.setAdapter(itemAdapter);
        // 下拉刷新从一开始就可用，首次加载失败时也能下拉重试
        searchResultLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The static flag is set first, then the newest order_id is sent as the anchor so
                // only rows newer than the current top row come back.
                isPullRefresh = IS_GET_NEW;
                bindInfo(IS_GET_NEW);
            }
        });
        itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                // The view tag is the RecruitItem of the tapped row; its isSubmit value is changed
                // in place before the registration check returns.
                recruitItem = (RecruitItem) view.getTag();
                recruitItem.setIsSubmit("已点击"); //更改状态之后再放回去
                mPosition = position;

                ApiManager apiManager = ApiManager.getInstance();
                // Either branch opens ApplyPostActy with the recruit id; only result 0 also passes
                // the user's registration item, and any non-zero result takes the id-only branch.
                apiManager.request(queryJobRegInfo, new AbsOnRequestListener(getContext()) {
                    @Override
                    public void onRequestSuccess(int result, JSONObject jsonObject) {
                        super.onRequestSuccess(result, jsonObject);
                        try {
                            if (result == 0) { //result == 0 则判断为已经注册过了的用户
                                JobRegisterItem jobRegisterItem = queryJobRegInfo.getJobRegisterItem();//带上用户的登记信息跳到投递页面
                                Intent intentApply = new Intent(mContext, ApplyPostActy.class);
                                intentApply.putExtra("jobRegisterItem", jobRegisterItem);
                                intentApply.putExtra("recruitId", recruitItem.getId());
                                // The request code marks the result as coming back from the apply
                                // screen.
                                startActivityForResult(intentApply, Constant.StaticCode.REQUSET_APPLYPOST);
                            } else {//没有登记信息，只带招聘id跳到投递页面
                                Intent intentApply = new Intent(mContext, ApplyPostActy.class);
                                intentApply.putExtra("recruitId", recruitItem.getId());
                                startActivityForResult(intentApply, Constant.StaticCode.REQUSET_APPLYPOST);
                            }
                        } catch (Exception e) {
                            // Any exception while building the Intent is only logged, and no
                            // screen is opened.
                            HWLog.e(TAG, "onRequestSuccess方法中-------->：");
                        }
                    }
                });
            }
        });
    }

    private void bindView() {
        // 控件点击，分别处理地区、职位、薪资的选择
        findViewById(R.id.asr_ll_area).setOnClickListener(this);
        findViewById(R.id.asr_ll_post).setOnClickListener(this);
        findViewById(R.id.asr_ll_salary).setOnClickListener(this);

        //开始赋值
        Intent intent = getIntent();
        // getExtras() returns null when the launching Intent carries no extras, so this screen
        // must be started with a Bundle holding these QuickFindJobActyOld keys.
        welfareCode = intent.getExtras().getString(QuickFindJobActyOld.KEY_WELFARE_CODE);//福利编码查询
        postCode = intent.getExtras().getString(QuickFindJobActyOld.KEY_POST_CODE);//岗位编码查询
        String postName = intent.getExtras().getString(QuickFindJobActyOld.KEY_POST_NAME);//岗位名称
        // The post label is changed only when a post code came in; otherwise it keeps its layout
        // text.
        if (!TextUtils.isEmpty(postCode)) {//有岗位编码，即查询岗位的条件存在的话
            postTV.setText(postName);
        }
        // The second argument is the default used when no current city has been saved.
        cityCode = myAccount.getString("nowcity_code", "320100");//获取现在的城市
        String cityName = areaDBManage.getCity(cityCode).getName();
        if (!TextUtils.isEmpty(cityName)) {//有城市名的话显示出来
            areaTV.setText(cityName);
        }
    }

    /**
     * bindInfo's argument picks the order_id anchor. IS_GET_NO starts from "0", IS_GET_NEW uses
     * the newest id, and IS_GET_MORE uses the oldest id. It also decides where the results land.
     */
    private void bindInfo(final int isPullToRefresh) {
        //设置按钮为归零状态
        areaClickCount = 0;
        postClickCount = 0;
        salaryClickCount = 0;
        //默认执行
        searchResultLV.setVisibility(View.VISIBLE);
        selectAreaGV.setVisibility(View.GONE);
        selectPostGV.setVisibility(View.GONE);
        selectSalaryGV.setVisibility(View.GONE);
        // Fixed on each call; the anchor below, not the page number, selects which slice the
        // server returns.
        pageNo = 1;
        pageSize = 10;
        // The user id is set only for a logged-in user; otherwise the request keeps whatever user
        // id it already held.
        if (LogoActy.isOrNotLogin) {//用于判断是否登陆过
            UserItem userItem = getJobHuntingApp().getUserItem();
            String userId = userItem.getId();
            queryRecruitInfo.setUserId(userId);
        }
        //判断什么时候按什么查询
        if (isPullToRefresh == IS_GET_NO) {
            queryRecruitInfo.setOrder_id("0");   //默认查询最新的
            queryRecruitInfo.setIsRefresh("0");  //isRefresh = 0 向下刷新查询
        } else if (isPullToRefresh == IS_GET_NEW) {
            queryRecruitInfo.setOrder_id(newestRecruitOrderId);
            queryRecruitInfo.setIsRefresh("0");  // isRefresh = 0 向下刷新查询
        } else if (isPullToRefresh == IS_GET_MORE) {
            queryRecruitInfo.setOrder_id(oldestRecruitOrderId);
            queryRecruitInfo.setIsRefresh("1");  // isRefresh = 1 向上刷新查询
        }
        //查询条件
        queryRecruitInfo.setKey(keyWordStr);  //关键字
        queryRecruitInfo.setCityCode(cityCode);  //cityCode = 城市的id
        queryRecruitInfo.setAreaCode(areaCode);  //areaCode = 地区的id
        queryRecruitInfo.setIndustry(industryCode); //行业
        queryRecruitInfo.setJobType(postCode);  // postCode = 岗位code
        queryRecruitInfo.setSalary(salaryCode); // salaryCode = 工资的ID
        queryRecruitInfo.setSocialWelfare(welfareCode);// welfareCode = 福利水平的id
        queryRecruitInfo.setWorkyear(expCode); //工作经验要求
        queryRecruitInfo.setEdu(eduCode); // 学历要求
        queryRecruitInfo.setPageNo(pageNo); //默认的第几页
        queryRecruitInfo.setPageSize(pageSize);//默认的一页的大小

        ApiManager apiManager = ApiManager.getInstance();
        apiManager.request(queryRecruitInfo, new AbsOnRequestListener(mContext) {
            //onRequestSuccess 中填充适配器，并设置PullToRefreshListView的监听
            @Override
            public void onRequestSuccess(int result, JSONObject jsonObject) {
                // This callback goes by the isPullToRefresh argument captured at call time, not by
                // the static isPullRefresh field.
                super.onRequestSuccess(result, jsonObject);
                try {
                    //返回条数不足一页则没有更多数据
                    if (isPullToRefresh == IS_GET_NEW) {
                        // 下拉刷新只取更新的数据，是否还有更早的数据不变
                    } else if (queryRecruitInfo.getAllItems().size() < pageSize) {
                        // Example with pageSize 10: a response of 7 rows sets false and the footer
                        // stops offering more; a response of 10 rows sets true.
                        noUpLoadFinish = false;
                    } else {
                        noUpLoadFinish = true;
                    }
                    //将网络信息添加进去
                    if (isPullToRefresh == IS_GET_NEW) { //是下拉刷新数据
                        //最新的数据添加到最前面
                        itemAdapter.addItems(0, queryRecruitInfo.getAllItems());
                        // Both branches close the header and the footer, so whichever gesture
                        // started the request is ended.
                        searchResultLV.onRefreshComplete();
                        searchResultLV.onMoreComplete(noUpLoadFinish);
                    } else {  //是加载更多数据
                        // Used for IS_GET_NO and IS_GET_MORE; for IS_GET_NO the adapter is empty
                        // here, because this is either the first load or a picker has just cleared
                        // it.
                        itemAdapter.addItems(queryRecruitInfo.getAllItems());
                        searchResultLV.onRefreshComplete();
                        searchResultLV.onMoreComplete(noUpLoadFinish);
                    }
                    itemAdapter.notifyDataSetChanged();
                    // Makes the list visible again after a click method set its alpha to 0.
                    searchResultLV.setAlpha(1.0f);
                    //更新完listview数据后自动保存newestRecruitOrderId和oldestRecruitOrderId
                    if (itemAdapter.getCount() != 0) {//itemAdapter中有内容的情况
                        // Example: after adding rows with order_ids "130", "120", "101", the
                        // newest anchor becomes "130" and the oldest becomes "101".
                        newestRecruitOrderId = ((RecruitItem) itemAdapter.getItem(0)).getOrder_id();  //保存itemAdapter中最新的order_id
                        oldestRecruitOrderId = ((RecruitItem) itemAdapter.getItem(itemAdapter.getCount() - 1)).getOrder_id(); //保存itemAdapter中最早的order_id
                    } else if (queryRecruitInfo.getAllItems().size() == 0 && itemAdapter.getCount() == 0) {//网络传来和适配器中都没有数据信息
                        // With no rows anywhere, both anchors are cleared.
                        newestRecruitOrderId = null;
                        oldestRecruitOrderId = null;
                    } else {
                        CustomToast.showToast(mContext, "您搜索的条件没有相应的信息！");
                    }
                    //利用oldestRecruitOrderId加载更多
                    searchResultLV.setOnMoreListener(new PullToRefreshListView.OnMoreListener() {
                        @Override
                        public void onMore() {//加载更多时 isPullRefresh = 2，查询更早的信息
                            isPullRefresh = IS_GET_MORE;
                            bindInfo(IS_GET_MORE);
                        }
                    });

                    searchResultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is a header row, so items sit at 1 to getCount() and
                            // getCount() + 1 is the footer; for example, with 5 items, position 6
                            // is ignored and position 3 gives mPosition 2.
                            if (position == itemAdapter.getCount() + 1) {//底部的加载项不响应点击
                                return;
                            }
                            mPosition = position - 1;
                            ListView listView = (ListView) parent;
                            // getItemAtPosition takes the raw list position, including the header
                            // offset, so it returns the same row as mPosition in the adapter.
                            recruitItem = (RecruitItem) listView.getItemAtPosition(position);
                            String recruitId = recruitItem.getId();
                            Intent intent = new Intent(mContext, CompanyDetailsActy.class);
                            intent.putExtra("recruitItem", recruitItem);
                            intent.putExtra("recruitId", recruitId);
                            // The tapped item and its id go to the detail screen under this
                            // request code.
                            startActivityForResult(intent, Constant.StaticCode.REQUEST_COMPANY_DETAIL);
                        }
                    });
                } catch (Exception e) {
                    // Any failure while updating the list is only logged, so the header and footer
                    // may stay as they were.
                    HWLog.e(TAG, "onRequestSuccess方法中-------->：");
                }
            }

            @Override
            protected void onRequestUnanswered() {
                // Only the header is closed; the anchors, noUpLoadFinish and the adapter contents
                // are left untouched.
                searchResultLV.onRefreshComplete();// 失败或超时时收起下拉头，可以再拉
            }
        });
    }

    /*
     * 控制地址的变化
     */
    private void selectArea() {
        // 这个gridview设置显示，其他为隐藏
        selectAreaGV.setVisibility(View.VISIBLE);
        selectPostGV.setVisibility(View.GONE);
        selectSalaryGV.setVisibility(View.GONE);
        // The city is read again from preferences each time, so the grid always lists the saved
        // city and its areas, even after another city was chosen from the grid.
        cityCode = myAccount.getString("nowcity_code", "320100");

        List<Item> allAreaByCity = new ArrayList<Item>();
        // Putting the city first makes position 0 the whole-city entry that the click handler
        // treats specially.
        allAreaByCity.add(areaDBManage.getArea(cityCode));  // 先加入城市本身
        allAreaByCity.addAll(areaDBManage.getAllArea(cityCode));// 再加入该城市的所有区域

        //为每一个item设置值为1：表示是最后一级
        for (int i = 0; i < allAreaByCity.size(); i++) {
            ((AreaOfCityItem) allAreaByCity.get(i)).setIsLast("1");
        }

        // Logs the assembled city-and-area list under TAG.
        HWLog.i(TAG, "allAreaByCity---------------------------------------->" + allAreaByCity);
        ItemAdapter areaItemAdapter = new ItemAdapter(mContext);
        areaItemAdapter.setItems(allAreaByCity);

        //补齐空白项，使每行都是3个
        if (allAreaByCity.size() % 3 == 1) {
            AreaOfCityItem areaOfCityItem = new AreaOfCityItem();
            areaItemAdapter.add(areaOfCityItem);
            areaItemAdapter.add(areaOfCityItem);
        } else if (allAreaByCity.size() % 3 == 2) {
            AreaOfCityItem areaOfCityItem = new AreaOfCityItem();
            areaItemAdapter.add(areaOfCityItem);
        }
        selectAreaGV.setAdapter(areaItemAdapter);
        selectAreaGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GridView gridView = (GridView) parent;
                // Position 0 switches to the whole city and clears areaCode to ""; any other
                // position keeps cityCode and narrows by that area code.
                if (position == 0) { //第一个item是城市本身
                    AreaOfCityItem areaOfCityItem = (AreaOfCityItem) gridView.getItemAtPosition(position);
                    cityCode = areaOfCityItem.getCode(); //设置城市的code，不限区域
                    areaCode = "";
                    areaTV.setText(areaOfCityItem.getName());
                } else {// 其他的点击item则改变areaCode
                    AreaOfCityItem areaOfCityItem = (AreaOfCityItem) gridView.getItemAtPosition(position);
                    areaCode = areaOfCityItem.getCode(); //设置查询的区域code
                    areaTV.setText(areaOfCityItem.getName());
                }
                //去除别的对象
                welfareCode = null;
                salaryCode = null;
                isPullRefresh = IS_GET_NO;
                // The adapter is emptied before bindInfo(IS_GET_NO), so the success callback's
                // append rebuilds the list from anchor "0".
                itemAdapter.clear();  //清除适配器中的所有元素
                itemAdapter.notifyDataSetChanged();//适配器更改数据，接着重新绑定信息
                bindInfo(IS_GET_NO);
            }
        });
    }

    /**
     * 控制岗位的变化
     */
    private void selectPost() {
        //设置gridview可视化，另外其他的gridview隐藏
        selectPostGV.setVisibility(View.VISIBLE);
        selectAreaGV.setVisibility(View.GONE);
        selectSalaryGV.setVisibility(View.GONE);
        List<Item> itemList = new ArrayList<Item>();
        ItemAdapter postItemAdapter = new ItemAdapter(mContext);
        // The adapter is attached before it is filled, and notifyDataSetChanged in each branch
        // makes the grid show the rows.
        selectPostGV.setAdapter(postItemAdapter);

        // Which list is shown depends on postCode: empty shows top-level posts, length 3 shows
        // that post's children, and length 6 shows its siblings; any other length leaves the grid
        // empty.
        if (TextUtils.isEmpty(postCode)) { //postCode为空则获取的是全部一级的职位编码
            itemList.clear();
            postItemAdapter.clear();
            itemList = areaDBManage.getAllJobSuper();
            for (int i = 0; i < itemList.size(); i++) {
                JobTypeItem jobTypeItem = (JobTypeItem) itemList.get(i);
                jobTypeItem.setLayoutId(R.layout.item_select_post_single);
                postItemAdapter.add(jobTypeItem);
            }
            if (itemList.size() % 3 == 1) {//补齐空白项，使每行都是3个
                JobTypeItem jobTypeItem = new JobTypeItem();
                jobTypeItem.setLayoutId(R.layout.item_select_post_single);
                postItemAdapter.add(jobTypeItem);
                postItemAdapter.add(jobTypeItem);
            } else if (itemList.size() % 3 == 2) {
                JobTypeItem jobTypeItem = new JobTypeItem();
                jobTypeItem.setLayoutId(R.layout.item_select_post_single);
                postItemAdapter.add(jobTypeItem);
            }
            postItemAdapter.notifyDataSetChanged();

        } else if (postCode.length() == 3) { // 如果是一级的职位编码
            itemList.clear();
            postItemAdapter.clear();
            itemList = areaDBManage.getAllJobBySuper(postCode);  //返回其下的二级职位
            for (int i = 0; i < itemList.size(); i++) {
                JobTypeChildItem jobTypeChildItem = (JobTypeChildItem) itemList.get(i);
                jobTypeChildItem.setLayoutId(R.layout.item_select_post_single);
                postItemAdapter.add(jobTypeChildItem);
            }
            if (itemList.size() % 3 == 1) {
                JobTypeChildItem jobTypeChildItem = new JobTypeChildItem();
                postItemAdapter.add(jobTypeChildItem);
                postItemAdapter.add(jobTypeChildItem);
            } else if (itemList.size() % 3 == 2) {
                JobTypeChildItem jobTypeChildItem = new JobTypeChildItem();
                postItemAdapter.add(jobTypeChildItem);
            }
            postItemAdapter.notifyDataSetChanged();
        } else if (postCode.length() == 6) { // 如果是二级的职位编码
            itemList.clear();
            postItemAdapter.clear();
            // The first three characters are the parent code; for example, "101203" lists the
            // children of "101".
            String pcode = postCode.substring(0, 3);
            itemList = areaDBManage.getAllJobBySuper(pcode);  //返回同一级下的二级职位
            for (int i = 0; i < itemList.size(); i++) {
                JobTypeChildItem jobTypeChildItem = (JobTypeChildItem) itemList.get(i);
                jobTypeChildItem.setLayoutId(R.layout.item_select_post_single);
                postItemAdapter.add(jobTypeChildItem);
            }
            if (itemList.size() % 3 == 1) {//补齐空白项，使每行都是3个
                JobTypeChildItem jobTypeChildItem = new JobTypeChildItem();
                postItemAdapter.add(jobTypeChildItem);
                postItemAdapter.add(jobTypeChildItem);
            } else if (itemList.size() % 3 == 2) {
                JobTypeChildItem jobTypeChildItem = new JobTypeChildItem();
                postItemAdapter.add(jobTypeChildItem);
            }
            postItemAdapter.notifyDataSetChanged();
        }

        selectPostGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GridView gridView = (GridView) parent;
                Item item = (Item) gridView.getItemAtPosition(position);
                // The item's class decides which getter supplies the new post code and label;
                // other Item types change neither.
                if (item instanceof JobTypeItem) {//如果item的类型是JobTypeItem那么类型转换为JobTypeItem
                    JobTypeItem jobTypeItem = (JobTypeItem) item;
                    postCode = jobTypeItem.getCode();
                    postTV.setText(jobTypeItem.getName());
                } else if (item instanceof JobTypeChildItem) {//如果item的类型是JobTypeChildItem那么类型转换为JobTypeChildItem
                    JobTypeChildItem jobTypeChildItem = (JobTypeChildItem) item;
                    postCode = jobTypeChildItem.getCode();
                    postTV.setText(jobTypeChildItem.getName());
                }
                //去除别的对象
                areaCode = null;
                salaryCode = null;
                isPullRefresh = IS_GET_NO;
                itemAdapter.clear();  //清除适配器中的所有元素
                itemAdapter.notifyDataSetChanged();//适配器更改数据，接着重新绑定信息
                bindInfo(IS_GET_NO);
            }
        });
    }

    /**
     * 控制工资的变化
     */
    private void selectSalary() {
        //先设置gridview可视化，其他隐藏
        selectSalaryGV.setVisibility(View.VISIBLE);
        selectPostGV.setVisibility(View.GONE);
        selectAreaGV.setVisibility(View.GONE);
        // The salary labels come from a string-array resource, and the index of the tapped label
        // becomes the salary code.
        final String[] selectSalaryArr = getResources().getStringArray(R.array.select_salary);
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_array_select_center, selectSalaryArr);
        selectSalaryGV.setAdapter(arrayAdapter);
        selectSalaryGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GridView gridView = (GridView) parent;
                String selectSalaryStr = (String) gridView.getItemAtPosition(position);
                // The loop sets salaryCode to the index of the tapped label, so the third label
                // gives "2"; "不限" sets "" instead.
                for (int i = 0; i < selectSalaryArr.length; i++) {
                    if (selectSalaryStr.equals("不限")) {
                        salaryCode = "";
                    } else if (selectSalaryArr[i] == selectSalaryStr) {
                        salaryCode = String.valueOf(i);
                    }
                }
                //去除别的对象
                areaCode = null;
                welfareCode = null;
                isPullRefresh = IS_GET_NO;
                itemAdapter.clear();  //清除适配器中的所有元素
                itemAdapter.notifyDataSetChanged();//适配器更改数据，接着重新绑定信息
                bindInfo(IS_GET_NO);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asr_ll_area:
                clickArea();
                break;
            case R.id.asr_ll_post:
                clickPost();
                break;
            case R.id.asr_ll_salary:
                clickSalary();
                break;
            case R.id.it_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering the receiver that registerBroadCast added, before super.onDestroy, stops
        // broadcasts from reaching the adapter of a destroyed screen.
        unregisterReceiver(mApplyPostReceiver);
        super.onDestroy();
    }

    private void registerBroadCast() {
        IntentFilter intentFilterApplyPost = new IntentFilter();
        // Must match the action string checked in the receiver's onReceive.
        intentFilterApplyPost.addAction("ba_apply_post_ok");
        registerReceiver(mApplyPostReceiver, intentFilterApplyPost); // 注册投递广播
    }

    /**
     * 控制 button 样式变化，以及是否显示gridview
     */
    private void clickArea() {
        // Even count opens this grid and odd count closes it; for example, 0 opens and becomes 1,
        // and a second tap at 1 closes and becomes 2.
        if (areaClickCount % 2 == 0) {//偶数次点击,显示自己的gridview
            selectArea();
            postClickCount = 0;
            salaryClickCount = 0;
            //设置透明度为0
            searchResultLV.setAlpha(0f);
            areaTV.setTextColor(getResources().getColor(R.color.blue_text));
            areaTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up_blue, 0);
            postTV.setTextColor(R.color.black);
            postTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            salaryTV.setTextColor(R.color.black);
            salaryTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
        } else {//奇数次点击；隐藏gridview
            selectAreaGV.setVisibility(View.GONE);
            searchResultLV.setAlpha(1f);
            areaTV.setTextColor(R.color.black);
            areaTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            postTV.setTextColor(R.color.black);
            postTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            salaryTV.setTextColor(R.color.black);
            salaryTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
        }
        // The count goes up after either branch, so the next tap does the opposite action unless
        // another picker or bindInfo resets it to 0.
        areaClickCount += 1;
    }

    private void clickPost() {
        // Same even/odd toggle as clickArea: an even count opens the post grid and zeroes the area
        // and salary counters, and an odd count closes it.
        if (postClickCount % 2 == 0) { //偶数次点击,显示自己的gridview
            selectPost();
            areaClickCount = 0;
            salaryClickCount = 0;
            //设置透明度为0
            searchResultLV.setAlpha(0f);
            postTV.setTextColor(getResources().getColor(R.color.blue_text));
            postTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up_blue, 0);
            areaTV.setTextColor(R.color.black);
            areaTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            salaryTV.setTextColor(R.color.black);
            salaryTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
        } else {//奇数次点击；隐藏gridview
            selectPostGV.setVisibility(View.GONE);
            searchResultLV.setAlpha(1f);
            areaTV.setTextColor(R.color.black);
            areaTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            postTV.setTextColor(R.color.black);
            postTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            salaryTV.setTextColor(R.color.black);
            salaryTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
        }
        // The count goes up after either branch, so the next tap on the post header does the
        // opposite action.
        postClickCount += 1;
    }

    private void clickSalary() {
        // Same toggle for the salary grid; opening it zeroes the area and post counters.
        if (salaryClickCount % 2 == 0) {//偶数次点击,显示自己的gridview
            selectSalary();
            areaClickCount = 0;
            postClickCount = 0;
            //设置透明度为0
            searchResultLV.setAlpha(0f);
            salaryTV.setTextColor(getResources().getColor(R.color.blue_text));
            salaryTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up_blue, 0);
            areaTV.setTextColor(R.color.black);
            areaTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            postTV.setTextColor(R.color.black);
            postTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
        } else {//奇数次点击；隐藏gridview
            selectSalaryGV.setVisibility(View.GONE);
            searchResultLV.setAlpha(1f);
            areaTV.setTextColor(R.color.black);
            areaTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            postTV.setTextColor(R.color.black);
            postTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            salaryTV.setTextColor(R.color.black);
            salaryTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
        }
        // The count goes up after either branch, so the next tap on the salary header does the
        // opposite action.
        salaryClickCount += 1;
    }
}
