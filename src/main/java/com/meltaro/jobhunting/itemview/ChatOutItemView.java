/*
 * Shows one outgoing message in the complaint-center chat. The avatar comes from the logged-in
 * user held by JobHuntingApp, not from the item. After the AbsRelativeLayout bind, setObject
 * starts the avatar load through SyncImageLoader with a callback, then sets the send time and
 * message text from the ComplainConsultItem. findViewsByIds must run first, because the callback
 * and setters use its fields.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.ComplainConsultItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.SyncImageLoader;
import com.meltaro.jobhunting.utils.Util;

/**
 * 投诉中心聊天自己向别人发送
 */
public class ChatOutItemView extends AbsRelativeLayout {

    private TextView sendTimeTV, contentTV;
    private ImageView headerIV, messageIV;
    private String TAG = "ChatOutItemView";

    public ChatOutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatOutItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds() {
        sendTimeTV = (TextView) findViewById(R.id.ico_tv_date);
        headerIV = (ImageView) findViewById(R.id.ico_iv_userimage);
        messageIV = (ImageView) findViewById(R.id.ico_iv_message);
        contentTV = (TextView) findViewById(R.id.ico_tv_message);
    }

    @Override
    public void setObject(Item item, int position,
            ItemAdapter.OnViewClickListener onViewClickListener) {
        super.setObject(item, position, onViewClickListener);
        // 设置消息列表的对象
        ComplainConsultItem complainConsultItem = (ComplainConsultItem) item;
        // 自己的头像
        UserItem userItem = JobHuntingApp.getInstance().getUserItem();
        // The picture path is appended to Constant.downalImageUrl to form the full URL.
        String headerPic = Constant.downalImageUrl + userItem.getPicPath();

        // The outcome is applied through the OnloadImage callback, which writes into headerIV.
        // headerIV is also passed to the loader as the target view.
        SyncImageLoader.getInstance(ctx).loadZoomImage(headerPic, new SyncImageLoader.OnloadImage() {

            @Override
            public void loadFinish(Bitmap bitmap) {
                headerIV.setImageBitmap(bitmap);
            }

            @Override
            public void loadFail(boolean hasNet) {
                // On failure, whether or not a network was available, the avatar falls back to the
                // default head drawable.
                headerIV.setImageResource(R.drawable.fml_iv_default_head);
            }
        }, headerIV);

        String sendTime = "";
        // A timestamp that cannot be parsed or formatted is caught and shows as an empty time, so
        // the rest of the bind still runs.
        try {
            sendTime = Util.getIntelligentizeDate(Util
                    .converToDate(complainConsultItem
                            .getMsgTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendTimeTV.setText(sendTime);
        contentTV.setText(complainConsultItem.getMessage());
    }
}
