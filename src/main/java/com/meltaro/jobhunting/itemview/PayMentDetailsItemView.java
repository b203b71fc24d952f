/*
 * Renders one account-log entry: a label chosen from the numeric type code, a signed amount and a
 * formatted creation time. setObject calls the base class first and then fills the three TextViews
 * that findViewsByIds looked up, so that lookup must come first. The type string decides both the
 * label and the sign.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.ConsumptionLogItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.Util;

/**
 * 名称：PayMentDetailsItemView
 */
public class PayMentDetailsItemView extends AbsRelativeLayout{
	private final String TAG = "PayMentDetailsItemView";
	private TextView actionTV, moneyTV, timeTV;

	public PayMentDetailsItemView(Context context) {
		super(context);
	}

	public PayMentDetailsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void findViewsByIds() {
		actionTV = (TextView) findViewById(R.id.ipd_tv_action);
		moneyTV = (TextView) findViewById(R.id.ipd_tv_sum);
		timeTV = (TextView) findViewById(R.id.ipd_tv_time);
	}

	@Override
	public void setObject(Item item, int position, ItemAdapter.OnViewClickListener onViewClickListener) {
		super.setObject(item, position, onViewClickListener);
		ConsumptionLogItem consumptionLogItem = (ConsumptionLogItem)item;
		String type = consumptionLogItem.getType();
		// Codes are compared as exact strings from "0" to "13", so "07" or " 7" match nothing; any
		// other code, null included, sets no label and leaves the TextView's existing text.
		if ("0".equals(type)) {
			actionTV.setText("支付宝充值");
		} else if("1".equals(type)){
			actionTV.setText("支付宝提现");
		} else if("2".equals(type)){
			actionTV.setText("悬赏金支出");
		} else if("3".equals(type)){
			actionTV.setText("悬赏金收入");
		} else if("4".equals(type)){
			actionTV.setText("推荐金支出");
		} else if("5".equals(type)){
			actionTV.setText("推荐金收入");
		} else if("6".equals(type)){
			actionTV.setText("银联充值");
		} else if("7".equals(type)){
			actionTV.setText("银联提现");
		} else if("8".equals(type)){
			actionTV.setText("师徒支出");
		} else if("9".equals(type)){
			actionTV.setText("师徒支出");
		} else if("10".equals(type)){
			actionTV.setText("师徒收入");
		} else if("11".equals(type)){
			actionTV.setText("师徒收入");
		} else if("12".equals(type)){
			actionTV.setText("师徒支出");
		} else if("13".equals(type)){
			actionTV.setText("师徒收入");
		}
		String sum = "";
		// If getMoney throws, the amount shows only its sign.
		try {
			sum = consumptionLogItem.getMoney();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Codes 0, 3, 5, 6, 10, 11 and 13 get a plus; every other code, unknown or null ones too,
		// gets a minus, e.g. type "4" with money "50" gives "- 50".
		if ("0".equals(type) || "3".equals(type) || "5".equals(type) || "6".equals(type) || "10".equals(type) || "11".equals(type) || "13".equals(type)) {
			moneyTV.setText("+ "+sum);
		} else {
			moneyTV.setText("- "+sum);
		}
		
		String date = "";
		try {
			// The creation time is parsed to a date and then formatted; if either step throws, the
			// time shows blank.
			date = Util.fifthDate(Util.converToDate(consumptionLogItem.getCreatetime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		timeTV.setText(date);
	}
}
