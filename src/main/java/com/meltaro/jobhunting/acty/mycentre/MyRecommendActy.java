/*
 * Lists the current user's recommendations page by page and opens a detail screen for a tapped
 * one. onCreate loads page one through bindView, which puts the user id from the app's UserItem
 * and the paging values into one reused QueryMyRecommedInfo and sends it through ApiManager. On
 * success, each returned item is cast to RecommendRecruitItem, given the item_my_recommend layout
 * and appended to the adapter. The load-more and item-click listeners are then set again. Nothing
 * clears the adapter, since only the first load restarts at page 1.
 */
package com.meltaro.jobhunting.acty.mycentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.mycentre.QueryMyRecommedInfo;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.HWLog;

import greendroid.widgetww.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyRecommendActy extends BaseActy {
    protected final String TAG = "MyRecommendActy";

    private PullToRefreshListView myRecommendLV;

    private ItemAdapter itemAdapter;

    private ApiManager apiManager;

    private QueryMyRecommedInfo queryMyRecommedInfo = new QueryMyRecommedInfo();

    private static final int IS_GET_NO = 0;
    private static final int IS_GET_MORE = 2;

    /**
     * Static, so every instance shares it. It is set before a load-more, but bindView reads only
     * its own argument.
     */
    private static int isPullRefresh = 0;

    /**
     * False once a page returns fewer than pageSize items; it is passed to onMoreComplete to stop
     * load-more.
     */
    private boolean noUpLoadFinish = true;

    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_my_recommend);

        initVar();
        initView();
        bindView(IS_GET_NO);
    }

    private void initVar() {
        apiManager = ApiManager.getInstance();
    }

    private void initView() {
        initTitleBar(R.id.amrd_tb_title, "我的推荐");

        myRecommendLV = (PullToRefreshListView) findViewById(R.id.amrd_lv_recommend);

        myRecommendLV.setShowFootView(true);
        myRecommendLV.setShowHeaderView(false);

        itemAdapter = new ItemAdapter(mContext);

        myRecommendLV.setAdapter(itemAdapter);
    }

    /**
     * The user id is read outside the try block, so an exception while getting it is not caught
     * below. The catch covers only the response handling.
     */
    private void bindView(int isPullToRefresh) {

        UserItem userItem = getJobHuntingApp().getUserItem();
        String userId = userItem.getId();

        // IS_GET_NO restarts at page 1 and IS_GET_MORE moves one page on; any other value keeps
        // pageNo.
        if (isPullToRefresh == IS_GET_NO) {
            pageNo = 1;
        } else if (isPullToRefresh == IS_GET_MORE) {
            pageNo += 1;
        }

        queryMyRecommedInfo.setUserId(userId);
        queryMyRecommedInfo.setPageNo(pageNo);
        queryMyRecommedInfo.setPageSize(pageSize);


        apiManager.request(queryMyRecommedInfo, new AbsOnRequestListener(mContext) {
            @Override
            public void onRequestSuccess(int result, JSONObject jsonData) {
                super.onRequestSuccess(result, jsonData);
                try {

                    // With pageSize 10, a reply of 4 items marks the end of the list.
                    if (queryMyRecommedInfo.getAllItems().size() < pageSize) {
                        noUpLoadFinish = false;
                    } else {
                        noUpLoadFinish = true;
                    }

                    List<Item> recommendRecruitItems = new ArrayList<Item>();
                    for (int i = 0; i < queryMyRecommedInfo.getAllItems().size(); i++) {
                        // Every returned item must be a RecommendRecruitItem. Any other type
                        // throws ClassCastException, which the catch turns into a log line; the
                        // adapter and list are then not updated for this page.
                        RecommendRecruitItem recommendRecruitItem = (RecommendRecruitItem) queryMyRecommedInfo.getAllItems()
                                .get(i);

                        recommendRecruitItem.setLayoutId(R.layout.item_my_recommend);

                        recommendRecruitItems.add(recommendRecruitItem);
                    }

                    itemAdapter.addItems(recommendRecruitItems);

                    myRecommendLV.onRefreshComplete();
                    myRecommendLV.onMoreComplete(noUpLoadFinish);
                    itemAdapter.notifyDataSetChanged();

                    // Registered again on every success, so load-more only works once the first
                    // page has arrived.
                    myRecommendLV.setOnMoreListener(new PullToRefreshListView.OnMoreListener() {
                        @Override
                        public void onMore() {
                            isPullRefresh = IS_GET_MORE;

                            bindView(IS_GET_MORE);
                        }
                    });

                    myRecommendLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Skips the footer row. A hidden header still takes position 0, so
                            // the footer sits at getCount()+1.
                            if (position != (itemAdapter.getCount() + 1)) {
                                ListView listView = (ListView) parent;
                                RecommendRecruitItem recommendRecruitItem = (RecommendRecruitItem) listView.getItemAtPosition(position);
                                // Passes the whole item and its id to BeRecommendInfoActy, started
                                // with request code 0.
                                Intent intent = new Intent(MyRecommendActy.this.mContext, BeRecommendInfoActy.class);
                                HWLog.e(TAG, "recruitItem---------------------------->：" + recommendRecruitItem);
                                intent.putExtra("recommendRecruitItem", recommendRecruitItem);
                                intent.putExtra("recommendId", recommendRecruitItem.getId());
                                startActivityForResult(intent, 0);
                            }
                        }
                    });

                } catch (Exception e) {
                    HWLog.e(TAG, "onRequestSuccess方法中-------->：");
                }
            }
        });

    }

    /**
     * Only it_btn_left is handled; a tap on it finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.it_btn_left:
                finish();
                break;

            default:
                break;
        }

    }
}
