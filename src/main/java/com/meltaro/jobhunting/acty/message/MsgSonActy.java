/*
 * Shows one category of stored messages in a list and opens a detail screen when a row is tapped.
 * The category comes from the CacheMsgItem passed in the launching intent. getItemList turns its
 * type into a database query by subject code and also sets the title bar, so it must run after
 * onCreate has read type. Two broadcasts registered in injectFilter keep the list current: one
 * adds new items at the top and the other reloads the whole category. Tapping a row either opens
 * recruit details directly, or first fetches recommendation data through ApiManager and opens that
 * screen once the request succeeds.
 */
package com.meltaro.jobhunting.acty.message;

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
import com.meltaro.jobhunting.acty.mycentre.BeRecommendInfoActy;
import com.meltaro.jobhunting.acty.searchjob.CompanyDetailsActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.message.GetMyRecInfo;
import com.meltaro.jobhunting.item.CacheMsgItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.PersonalMessageItem;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description： 招聘消息界面
 */
public class MsgSonActy extends BaseActy {
    protected final String TAG = "MsgSonActy";

    /**
     * Launching item. It stays null when the "item" extra is absent or of another type, and type
     * then stays null too.
     */
    private CacheMsgItem cacheMsgItem;
    private ListView messageLV;
    /**
     * Category key read from the launching item. It selects both the title text and the subject
     * code that getItemList queries.
     */
    private String type;// 消息类型标识
    private String cacheContent;// 临时保存消息Content
    private String cacheTitle;
    /**
     * Created in initView and shared with onReceived, which changes its rows in place.
     */
    private ItemAdapter itemAdapter;

    @Override
    public void onReceived(Context context, Intent intent) {
        // Both actions carry the same extra name. The news action inserts that list at position 0
        // so the newest items show first. The personal-message action ignores the extra and
        // rereads the current category.
        super.onReceived(context, intent);
        String action = intent.getAction();
        List<Item> addItems = (ArrayList<Item>) intent.getSerializableExtra("groupNewsItemList");

        if ("action_im_news".equals(action)) {
            itemAdapter.addItems(0, addItems);
            itemAdapter.notifyDataSetChanged();
        } else if ("action_im_personal_message".equals(action)) {
            // Clearing first avoids duplicate rows, because getItemList returns the whole category
            // again rather than only the new rows.
            itemAdapter.clear();
            itemAdapter.addItems(getItemList());
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_message_center);

        // A missing or non-CacheMsgItem extra leaves type null, which getItemList answers with an
        // empty list.
        Serializable serializable=getIntent().getSerializableExtra("item");
        if(serializable instanceof CacheMsgItem){
            cacheMsgItem=(CacheMsgItem) serializable;
            type = cacheMsgItem.getType();
        }

        // initView calls getItemList, so type must already be set before it runs.
        initVar();
        initView();
    }

    @Override
    protected void injectFilter(IntentFilter filter) {
        super.injectFilter(filter);

        // These must match the actions checked in onReceived. An action added here but not handled
        // there would be received and ignored.
        filter.addAction("action_im_news");// 群消息广播action
        filter.addAction("action_im_personal_message");
    }

    private void initVar() {
    }

    private void initView() {
        // Default title. getItemList overwrites it for each known type, so this text remains only
        // when type matches none of them.
        initTitleBar(R.id.amc_tb_title, "招聘信息");

        messageLV = (ListView) findViewById(R.id.amc_lv_message);
        messageLV.setDivider(null);

        itemAdapter = new ItemAdapter(mContext);
        // getItemList runs here once for the first rows, and again on each personal-message
        // broadcast.
        itemAdapter.setItems(getItemList());
        messageLV.setAdapter(itemAdapter);

        itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                Item item = itemAdapter.getItem(position);
            }
        });
        // Only PersonalMessageItem rows respond. Subject "601" is the code getItemList queries for
        // the recruit type and "602" the one for the recommend type; rows with any other subject
        // do nothing.
        messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = itemAdapter.getItem(position);
                if (item instanceof PersonalMessageItem) {
                    PersonalMessageItem personalMessageItem = (PersonalMessageItem) itemAdapter.getItem(position);
                    String subject = personalMessageItem.getSubject();
                    if ("601".equals(subject)) {
                        // The message id is passed on as the recruit id for the details screen.
                        String recruitId = personalMessageItem.getId();
                        Intent intentRecruit = new Intent(mContext, CompanyDetailsActy.class);
                        intentRecruit.putExtra("recruitId", recruitId);
                        startActivityForResult(intentRecruit, Constant.StaticCode.REQUSET_RECRUIT);
                    } else if ("602".equals(subject)) {
                        // Final so the request listener can pass it to the next screen together
                        // with the fetched data.
                        final String recommendId = personalMessageItem.getId();
                        // Each click gets its own GetMyRecInfo, so a slow earlier response is
                        // not read after a later click has changed its id.
                        final GetMyRecInfo getMyRecInfo = new GetMyRecInfo();
                        getMyRecInfo.setMyRecommendId(recommendId);
                        ApiManager apiManager = ApiManager.getInstance();
                        // The recommendation screen is started only inside onRequestSuccess, so a
                        // tap opens nothing until a response arrives.
                        apiManager.request(getMyRecInfo, new AbsOnRequestListener(mContext) {
                            @Override
                            public void onRequestSuccess(int result, JSONObject jsonObject) {
                                super.onRequestSuccess(result, jsonObject);
                                try {
                                    // Reads the recommendation from the same request object that
                                    // was sent. Any exception while building or starting the
                                    // intent is only logged, and the tap then has no visible
                                    // effect.
                                    RecommendRecruitItem recommendRecruitItem = getMyRecInfo.getRecommendRecruitItem();
                                    Intent intentRecommend = new Intent(mContext, BeRecommendInfoActy.class);
                                    intentRecommend.putExtra("recommendRecruitItem", recommendRecruitItem);
                                    intentRecommend.putExtra("recommendId", recommendId);
                                    startActivityForResult(intentRecommend, Constant.StaticCode.REQUSET_RECOMMEND);
                                } catch (Exception e) {
                                    HWLog.e(TAG, "onRequestSuccess" + "方法中" + "-------->：");
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Maps type to a subject code, queries the database, and as a side effect sets both the
     * visible title and cacheTitle. For example, type "sys_msg" sets the system-message title and
     * loads rows with subject "603". A null or unmatched type, and "group_news", fall through to a
     * new empty list.
     */
    private List<Item> getItemList() {
        if ("group_news".equals(type)) {//暂时没用

        } else if ("recruit".equals(type)) {
            initTitleBar(R.id.amc_tb_title, "招聘信息");
            cacheTitle = "招聘信息";
            return (List<Item>) (List) getJobHuntingApp().getDataDBManage().getRecruitMessageItemList("601");

        } else if ("recommend".equals(type)) {
            initTitleBar(R.id.amc_tb_title, "推荐消息");
            cacheTitle = "推荐消息";
            return (List<Item>) (List) getJobHuntingApp().getDataDBManage().getRecruitMessageItemList("602");
        } else if ("sys_msg".equals(type)) {
            initTitleBar(R.id.amc_tb_title, "系统消息");
            cacheTitle = "系统消息";
            return (List<Item>) (List) getJobHuntingApp().getDataDBManage().getRecruitMessageItemList("603");
        } else if ("look_for_job".equals(type)) {
            initTitleBar(R.id.amc_tb_title, "求职消息");
            cacheTitle = "求职信息";
            return (List<Item>) (List) getJobHuntingApp().getDataDBManage().getRecruitMessageItemList("604");
        }
        return new ArrayList<Item>();
    }

    @Override
    public void onClick(View view) {
        // Only the left title-bar button is handled. It reports RESULT_CANCELED to the caller
        // before closing.
        switch (view.getId()) {
            case R.id.it_btn_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
