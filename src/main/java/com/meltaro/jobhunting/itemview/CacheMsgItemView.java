/*
 * Binds one entry of the private-message list: an icon chosen by message type, the title, a time,
 * an unread badge and a preview line. It extends DeleteRelativeLayout, so both of its overrides
 * call super first, which adds the delete button and later sets its visibility. For one-to-one
 * chats ("chat_user") the preview and time can be replaced by a saved draft read from the "cache"
 * SharedPreferences. All clicks on the icon go to the inherited onClick.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.item.CacheMsgItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.FaceUtil;
import com.meltaro.jobhunting.utils.SyncImageLoader;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.xmpp.IMData;

import greendroid.util.XYLog;

import java.util.regex.Matcher;

/**
 * 
 *         Description:私信列表
 */
public class CacheMsgItemView extends DeleteRelativeLayout {

    private ImageView imgIV;
    private TextView titleTV, contentTV, numBV, timeTV;
    private String TAG = "CacheMsgItemView";

    public CacheMsgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheMsgItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds() {
        super.findViewsByIds();
        imgIV = (ImageView) findViewById(R.id.icm_iv_icon);
        // Registering this view as the listener sends icon taps through
        // DeleteRelativeLayout.onClick, which reports them to the adapter listener with the row
        // position.
        imgIV.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.icm_tv_name);
        contentTV = (TextView) findViewById(R.id.icm_ftv_content);
        // 时间
        timeTV = (TextView) findViewById(R.id.icm_tv_time);
        // 未读消息数量
        numBV = (TextView) findViewById(R.id.icm_tv_badge);
    }

    @Override
    public void setObject(Item item, int position,
            ItemAdapter.OnViewClickListener onViewClickListener) {
        super.setObject(item, position, onViewClickListener);
        XYLog.i(TAG, "CacheMsgItemView中：setObject方法-------------->" + position);
        CacheMsgItem cacheMsgItem = (CacheMsgItem) item;
        String type = cacheMsgItem.getType();

        // For these system-style types, getImg holds a drawable resource id as a decimal string,
        // and Integer.valueOf parses it straight into setImageResource.
        if ("group_news"
                .equals(type)) {

            imgIV.setImageResource(Integer.valueOf(cacheMsgItem.getImg()));

        } else if ("recruit"
                .equals(type)) {

            imgIV.setImageResource(Integer.valueOf(cacheMsgItem.getImg()));

        } else if ("sys_msg"
                .equals(type)) {

            imgIV.setImageResource(Integer.valueOf(cacheMsgItem.getImg()));

        } else if ("look_for_job"
                .equals(type)) {

            imgIV.setImageResource(Integer.valueOf(cacheMsgItem.getImg()));

        } else if ("teacher_and_student"
                .equals(type)) {

            imgIV.setImageResource(Integer.valueOf(cacheMsgItem.getImg()));

        } else if ("recommend"
                .equals(type)) {

            imgIV.setImageResource(Integer.valueOf(cacheMsgItem.getImg()));

        } else if ("chat_feedback"
                .equals(type) && !TextUtils.isEmpty(cacheMsgItem.getImg())) {

            imgIV.setImageResource(Integer.valueOf(cacheMsgItem.getImg()));

        } else if ("chat_user"
                .equals(type)) {

            // For a user chat, img is instead a path appended to the image base URL. The round
            // loader shows the default head drawable in its place.
            String urlStr = Constant.downalImageUrl + cacheMsgItem.getImg();
            SyncImageLoader.getInstance(ctx).loadImageRound(urlStr,
                    imgIV,
                    R.drawable.fml_iv_default_head);

        } else {
            // Unknown types, and feedback without an img, get a fixed complaint icon.
            imgIV.setImageResource(R.drawable.icon_message_complain);
        }

        String nums = cacheMsgItem.getNums();
        // The badge is hidden only for the exact string "0". Counts longer than two characters are
        // capped, so "7" shows "7", "45" shows "45" and "120" shows "99+".
        if (!nums.equals("0")) {
            // 信息条数，超过两位数显示99+
            String msgNums = nums.length() > 2 ? "99+" : nums;
            numBV.setText(msgNums);
            numBV.setVisibility(View.VISIBLE);
        } else {
            numBV.setVisibility(View.GONE);
        }

        titleTV.setText(cacheMsgItem.getTitle());// 设置标题

        // 设置时间
        timeTV.setText(Util.getMsgTime(cacheMsgItem.getCreateTime()));

        // A null content becomes empty, so the later setText and isEmpty checks have a non-null
        // string.
        String content = cacheMsgItem.getContent();
        if (content == null) {
            content = "";
        }
        if ("chat_user"
                .equals(type)) {// 单聊类型

            // The draft and its save time are keyed by IMData.oppositeId plus a suffix. If no time
            // was stored, the current time is used.
            String caogao = ConfigSPF.getInstance().getConfigSPF(
                    "cache").getString(
                    IMData.oppositeId + "caogao", "");
            Long caogaoTime = ConfigSPF.getInstance().getConfigSPF(
                    "cache").getLong(
                    IMData.oppositeId + "caogao_time",
                    System.currentTimeMillis());
            // 如果草稿不为空，展示草稿
            if (!TextUtils.isEmpty(caogao)) {

                // A non-empty draft wins over the last message. It is shown with a "[草稿]" marker
                // through Util.getColorStr.
                contentTV.setText(Util.getColorStr(
                        "*[草稿]*" + caogao,
                        true));

                String time = Util.getFormatTime(caogaoTime);

                // This overwrites the message time set earlier in this method, so a row with a
                // draft shows the draft's save time.
                timeTV.setText(time);

            } else {

                if (!TextUtils.isEmpty(content)) {
                    // Emoticon codes in the message text are matched and replaced with inline
                    // images, giving a SpannableStringBuilder in place of plain text.
                    Matcher matcher = FaceUtil.matcherFace(content);
                    SpannableStringBuilder builder = FaceUtil.replaceFaceStr2Image(ctx, matcher, content,25.0F);
                    contentTV.setText(builder);
                } else {
                    contentTV.setText("");
                }
            }
        } else {
            // Non-chat types show the raw content with no emoticon processing.
            contentTV.setText(content);
        }
    }
}
