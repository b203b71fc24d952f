/*
 * Shows one incoming message in the complaint-center chat: a formatted send time and the message
 * text from a ComplainConsultItem. setObject calls the AbsRelativeLayout bind first, then fills
 * the two text views that findViewsByIds resolved.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.ComplainConsultItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.Util;

/**
 * 投诉中心聊天别人向自己发送
 */
public class ChatInItemView extends AbsRelativeLayout {

    private TextView sendTimeTV, contentTV;
    private ImageView headerIV, messageIV;
    private String TAG = "ChatInItemView";

    public ChatInItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatInItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds() {
        sendTimeTV = (TextView) findViewById(R.id.ici_tv_date);
        headerIV = (ImageView) findViewById(R.id.ici_iv_userimage);
        messageIV = (ImageView) findViewById(R.id.ici_iv_message);
        contentTV = (TextView) findViewById(R.id.ici_tv_message);
    }

    @Override
    public void setObject(Item item, int position,
            ItemAdapter.OnViewClickListener onViewClickListener) {
        super.setObject(item, position, onViewClickListener);
        // 设置消息列表的对象
        ComplainConsultItem complainConsultItem = (ComplainConsultItem) item;

        String sendTime = "";
        // The raw message time is parsed with Util.converToDate and then formatted with
        // Util.getIntelligentizeDate. Any exception is printed and leaves sendTime empty, so a bad
        // timestamp shows a blank time instead of ending the bind.
        try {
            sendTime = Util.getIntelligentizeDate(Util
                    .converToDate(complainConsultItem
                            .getMsgTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendTimeTV.setText(sendTime);
        // The message text is set whether or not the time could be parsed.
        contentTV.setText(complainConsultItem.getMessage());
    }
}
