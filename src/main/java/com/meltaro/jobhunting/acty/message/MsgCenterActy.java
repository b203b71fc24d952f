/*
 * Message centre list of cached message summaries (CacheMsgItem) read from the local data DB. The
 * list is rebuilt through the handler on every onResume, on personal-message and complaint-consult
 * broadcasts, and when a child screen returns RESULT_CANCELED. Tapping a row zeroes and persists
 * its unread count, then opens either MsgSonActy or ChatComplainConsultActy with a request code.
 * It also broadcasts "action_im_msg_num" after every tap. Complaint-chat rows cannot be deleted.
 */
package com.meltaro.jobhunting.acty.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseDeleteActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.item.CacheMsgItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterActy extends BaseDeleteActy {
    protected final String TAG = "MsgCenterActy";
    /**
     * Both codes trigger the same rebuild in handleMessaged. UPDATE_UI is public because
     * ChatComplainConsultActy posts it to its own handler.
     */
    private static final int UPDATE_UI_REQUEST_NET = 292;
    public static final int UPDATE_UI = 291;
    private ListView messageLV;
    private List<CacheMsgItem> allItems;
    private ItemAdapter itemAdapter;
    private boolean hasComplain = false;
    private SharedPreferences myAccount;
    /**
     * Starts from the "message_unread_num" preference in initVar. Each opened row lowers it by
     * that row's count; for example, 5 unread and a row with nums "3" leaves 2.
     */
    private int messageNum = 0;
    private CacheMsgItem cacheMsgItem;

    public MsgCenterActy() {
        allItems = new ArrayList<CacheMsgItem>();
    }

    @Override
    public void handleMessaged(Message msg) {
        switch (msg.what) {
            case UPDATE_UI:
                itemAdapter.clear();
                // The raw List cast drops the element type, so the CacheMsgItem list can be passed
                // to the adapter's item list.
                itemAdapter.addItems((List) getCacheMsgItemList());
                itemAdapter.notifyDataSetChanged();
                break;
            case UPDATE_UI_REQUEST_NET:
                itemAdapter.clear();
                itemAdapter.addItems((List) getCacheMsgItemList());
                itemAdapter.notifyDataSetChanged();
                break;
        }
        ProgressDialogUtil.stopProgressBar();
    }


    @Override
    public void onReceived(Context context, Intent intent) {
        super.onReceived(context, intent);
        String action = intent.getAction();
        if ("action_im_personal_message".equals(action)) {
            // Both IM actions lead to the same rebuild; the actions are registered in
            // injectFilter.
            mHandler.sendEmptyMessage(UPDATE_UI);
        } else if ("action_im_complain_consult".equals(action)) {
            mHandler.sendEmptyMessage(UPDATE_UI);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_message_center);
        initVar();
        initView();
    }

    @Override
    protected void injectFilter(IntentFilter filter) {
        super.injectFilter(filter);
        filter.addAction("action_im_personal_message");
        filter.addAction("action_im_complain_consult");
    }

    private void initVar() {
        myAccount = ConfigSPF.getInstance().getConfigSPF(
                "account");
        messageNum = myAccount.getInt(
                "message_unread_num", 0);
    }

    private void initView() {
        initTitleBar(R.id.amc_tb_title, "消息");
        messageLV = (ListView) findViewById(R.id.amc_lv_message);
        itemAdapter = new ItemAdapter(mContext);
        messageLV.setAdapter(itemAdapter);
    }

    @Override
    protected void onResume() {
        // Loading happens here and not in onCreate, so the list is fresh on first display and
        // again after every return from a child screen.
        mHandler.sendEmptyMessage(UPDATE_UI);
        super.onResume();
    }

    private List<CacheMsgItem> getCacheMsgItemList() {
        return getJobHuntingApp().getDataDBManage()
                .getCacheMsgList();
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
    public void doDelete(View view, Item item, int position) {
        if (item != null) {
            CacheMsgItem cacheMsgItem = (CacheMsgItem) item;
            String type = cacheMsgItem.getType();
            // The complaint-chat entry is kept; only other types are deleted and then the list is
            // reloaded.
            if ("chat_feedback".equals(type)) {
                CustomToast.showToast(mContext, "投诉咨询不能删除！");
            } else {
                item.delete();
                mHandler.sendEmptyMessage(UPDATE_UI);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Pressing back in a child activity yields RESULT_CANCELED by Android default, and
            // ChatComplainConsultActy also sets it explicitly. In either case the cancel is passed
            // on to this screen's caller and the list is refreshed.
            if (requestCode == Constant.StaticCode.REQUEST_PERSONAL_MESSAGE && resultCode == RESULT_CANCELED) {
                    setResult(RESULT_CANCELED);
                    mHandler.sendEmptyMessage(UPDATE_UI);
            }
            if (requestCode == Constant.StaticCode.REQUEST_COMPLAIN_MESSAGE && resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                mHandler.sendEmptyMessage(UPDATE_UI);
            }
        } catch (Exception e) {
            HWLog.e(TAG, "onActivityResult-------------------------------->" + e);
        }

    }

    @Override
    public ListView getListView() {
        return messageLV;
    }

    @Override
    public void onViewClicked(View view, Item item, int position) {
        // The row is kept in a field and dispatched by its type. The first four types open
        // MsgSonActy with the row as the "item" extra, while "chat_feedback" opens the chat screen
        // without it. A type that matches none of them opens nothing, but the broadcast at the end
        // is still sent.
        cacheMsgItem = (CacheMsgItem) item;
        String type = cacheMsgItem.getType();
        if ("recruit"
                .equals(type)) {
            // A missing or empty count is skipped. A non-numeric count makes parseInt throw, which
            // is caught, so messageNum is left unchanged.
            if (!TextUtils.isEmpty(cacheMsgItem.getNums())) {
                try {
                    int number = Integer.parseInt(cacheMsgItem.getNums());
                    messageNum = messageNum - number;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The count is reset and saved before the child screen opens, so the rebuild on return
            // shows the row as read.
            cacheMsgItem.setNums("0");
            cacheMsgItem.update();
            Intent intent = new Intent(mContext, MsgSonActy.class);
            intent.putExtra("item", cacheMsgItem);
            startActivityForResult(
                    intent,
                    Constant.StaticCode.REQUEST_PERSONAL_MESSAGE);
        }
        if ("recommend"
                .equals(type)) {
            if (!TextUtils.isEmpty(cacheMsgItem.getNums())) {
                try {
                    int number = Integer.parseInt(cacheMsgItem.getNums());
                    messageNum = messageNum - number;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cacheMsgItem.setNums("0");
            cacheMsgItem.update();
            Intent intent = new Intent(mContext, MsgSonActy.class);
            intent.putExtra("item", cacheMsgItem);
            startActivityForResult(
                    intent,
                    Constant.StaticCode.REQUEST_PERSONAL_MESSAGE);
        } else if ("sys_msg"
                .equals(type)) {
            if (!TextUtils.isEmpty(cacheMsgItem.getNums())) {
                try {
                    int number = Integer.parseInt(cacheMsgItem.getNums());
                    messageNum = messageNum - number;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cacheMsgItem.setNums("0");
            cacheMsgItem.update();
            Intent intent = new Intent(mContext, MsgSonActy.class);
            intent.putExtra("item", cacheMsgItem);
            startActivityForResult(
                    intent,
                    Constant.StaticCode.REQUEST_PERSONAL_MESSAGE);
        } else if ("look_for_job"
                .equals(type)) {
            if (!TextUtils.isEmpty(cacheMsgItem.getNums())) {
                try {
                    int number = Integer.parseInt(cacheMsgItem.getNums());
                    messageNum = messageNum - number;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cacheMsgItem.setNums("0");
            cacheMsgItem.update();
            Intent intent = new Intent(mContext, MsgSonActy.class);
            intent.putExtra("item", cacheMsgItem);
            startActivityForResult(
                    intent,
                    Constant.StaticCode.REQUEST_PERSONAL_MESSAGE);
        } else if ("chat_feedback"
                .equals(type)) {
            if (!TextUtils.isEmpty(cacheMsgItem.getNums())) {
                try {
                    int number = Integer.parseInt(cacheMsgItem.getNums());
                    messageNum = messageNum - number;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cacheMsgItem.setNums("0");
            cacheMsgItem.update();
            Intent intent = new Intent(mContext, ChatComplainConsultActy.class);
            // Uses a separate request code, but onActivityResult handles it the same way as the
            // personal-message code.
            startActivityForResult(
                    intent,
                    Constant.StaticCode.REQUEST_COMPLAIN_MESSAGE);
        }
        // Sent after every tap, whichever type was matched, so receivers can recount unread
        // messages.
        Intent intentBroadCast = new Intent();
        intentBroadCast
                .setAction("action_im_msg_num");
        intentBroadCast.putExtra(
                "action_im_msg_num_intent",
                "action_im_msg_num_intent");
        this.sendBroadcast(intentBroadCast);
    }
}
