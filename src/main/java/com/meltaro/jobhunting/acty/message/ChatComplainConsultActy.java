/*
 * Complaint and consultation chat screen. Stored ComplainConsultItem rows are read from the local
 * data DB, each is given an outgoing or incoming bubble layout, and they are shown in a list.
 * Sending passes the text to SendConsultMessageInfo, then stores it locally as an outgoing row.
 * Sends, deletes and "action_im_complain_consult" broadcasts all reload the list by posting
 * UPDATE_UI to the handler.
 */
package com.meltaro.jobhunting.acty.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseDeleteActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.item.ComplainConsultItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.ProgressDialogUtil;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.xmpp.info.SendConsultMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;

public class ChatComplainConsultActy extends BaseDeleteActy {
    protected final String TAG = "ChatComplainConsultActy";

    private ApiManager apiManager;
    private ListView chatLV;
    private Button speechBN;
    private Button sendBN;
    private EditText contentEditET;
    private ItemAdapter itemAdapter;
    private List<Item> allItems = new ArrayList<Item>();
    private Chat chat = null;

    private List<ComplainConsultItem> complainConsultItems;
    private String toUserId;
    private String toContactStr;

    @Override
    public void handleMessaged(Message msg) {
        // UPDATE_UI empties the adapter, rereads the rows from the database and rebuilds the list.
        // The progress bar is stopped after every message, whatever its type.
        switch (msg.what) {
            case MsgCenterActy.UPDATE_UI:
                itemAdapter.clear();
                itemAdapter.notifyDataSetChanged();
                requestData();
                bindData();
                break;
        }
        ProgressDialogUtil.stopProgressBar();
    }

    @Override
    public void onReceived(Context context, Intent intent) {
        super.onReceived(context, intent);
        String action = intent.getAction();
        if("action_im_complain_consult".equals(action)){
            // The reload is posted through mHandler rather than done here, so it runs in
            // handleMessaged.
            mHandler.sendEmptyMessage(MsgCenterActy.UPDATE_UI);
        }
    }

    @Override
    protected void injectFilter(IntentFilter filter) {
        super.injectFilter(filter);
        // Without this action in the filter, onReceived would never see complaint-consult
        // broadcasts.
        filter.addAction("action_im_complain_consult");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestData must run before bindData so the rows are loaded, and initView must run
        // before bindData because it creates the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_complain_consult);
        initVar();
        requestData();
        initView();
        bindView();
        bindData();
    }

    private void initVar() {
        apiManager = ApiManager.getInstance();
    }

    private void requestData() {
        complainConsultItems = getJobHuntingApp()
                .getDataDBManage().getComplainConsultItemList();
    }

    private void initView() {
        initTitleBar(R.id.acc_tb_title, "投诉咨询");
        chatLV = (ListView) findViewById(R.id.acc_lv_content);
        speechBN = (Button) findViewById(R.id.acc_btn_message_speech);
        sendBN = (Button) findViewById(R.id.acc_btn_message_send);
        contentEditET = (EditText) findViewById(R.id.acc_et_message_content);
        itemAdapter = new ItemAdapter(mContext);
        chatLV.setAdapter(itemAdapter);
    }

    private void bindView() {
        sendBN.setOnClickListener(this);
    }

    private void bindData() {
        // msgType "0" gets the outgoing bubble and "1" the incoming one. Any other value keeps
        // whatever layout the item already had.
        for (int i = 0; i < complainConsultItems.size(); i++) {
            ComplainConsultItem complainConsultItem = complainConsultItems
                    .get(i);
            String msgType = complainConsultItem.getMsgType();
            if ("0".equals(msgType)) {
                complainConsultItem.setLayoutId(R.layout.item_chat_out);
            } else if ("1".equals(msgType)) {
                complainConsultItem.setLayoutId(R.layout.item_chat_in);
            }
            allItems.add(complainConsultItem);
        }
        itemAdapter.setItems(allItems);
        itemAdapter.notifyDataSetChanged();
        // Selecting the position equal to the item count scrolls the list to its end, so the
        // newest message is visible.
        chatLV.setSelection(itemAdapter.getCount());
    }

    @Override
    public void onClick(View v) {
        String content;
        switch (v.getId()) {
            case R.id.acc_btn_message_send:
                content = contentEditET.getText().toString();
                try {
                    // An empty draft only shows a toast; nothing is sent or stored.
                    if (TextUtils.isEmpty(content)) {
                        CustomToast.showToast(mContext, "不能发送空消息！");
                    } else {
                        // The message is sent first. If sending throws, the catch block shows an
                        // offline toast and puts the text back, so the user can retry.
                        SendConsultMessageInfo
                                .sendMessage(content);
                        contentEditET.setText("");
                        final String msgTime = Util.getTime();
                        ComplainConsultItem complainConsultItem = new ComplainConsultItem();
                        complainConsultItem.setMessage(content);
                        complainConsultItem
                                .setMsgTime(msgTime);
                        // "0" marks the row as outgoing, which bindData maps to item_chat_out on
                        // reload.
                        complainConsultItem.setMsgType("0");
                        complainConsultItem.setLayoutId(R.layout.item_chat_out);
                        // The row is saved to local storage so that the UPDATE_UI reload below
                        // reads it back and shows it.
                        complainConsultItem.insert();
                        chatLV.setSelection(chatLV.getBottom());
                        mHandler.sendEmptyMessage(MsgCenterActy.UPDATE_UI);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.showToast(mContext, "信息发送失败,可能已掉线，请重新登录");
                    contentEditET.setText(content);
                }
                break;
            case R.id.it_btn_left:
                // RESULT_CANCELED is what MsgCenterActy's onActivityResult waits for before it
                // refreshes its list.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void doDelete(View view, Item item, int position) {
        // A null item is ignored. Otherwise the row is removed from storage and the list is
        // reloaded from the database.
        if (item != null) {
            item.delete();
            mHandler.sendEmptyMessage(MsgCenterActy.UPDATE_UI);
        }
    }

    @Override
    public ListView getListView() {
        return chatLV;
    }

    /**
     * Taps on chat rows are ignored.
     */
    @Override
    public void onViewClicked(View view, Item item, int position) {
    }
}
