/*
 * Shows one of the user's recommended recruitments: its title and the text from getRecommendMan.
 * The view extends RelativeLayout directly, so setObject has no base-class step and sets up no
 * click handling. findViewsByIds must run first so that both TextView fields are set.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.RecommendRecruitItem;

/**
 * 
 * 我的推荐ItemView
 *
 */
public class MyRecommendRecruitItemView extends RelativeLayout implements ItemView{
	private final String TAG = "MyRecommendRecruitItemView";
	private TextView titleTV, beRecommendNumTV;
	
	public MyRecommendRecruitItemView(Context context) {
		super(context);
	}
	
	public MyRecommendRecruitItemView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public MyRecommendRecruitItemView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	public void findViewsByIds() {
		titleTV = (TextView)findViewById(R.id.imr_tv_title);
		beRecommendNumTV = (TextView)findViewById(R.id.imr_tv_beRecommendNum);
	}

	@Override
	public void setObject(Item item, int position, ItemAdapter.OnViewClickListener onViewClickListener) {
		// Both strings go to their TextViews exactly as returned, with no formatting; the cast
		// throws ClassCastException if another item type is passed in.
		RecommendRecruitItem recommendRecruitItem = (RecommendRecruitItem) item;
		String recruitTitle = recommendRecruitItem.getTitle();
		String beRecommendNum = recommendRecruitItem.getRecommendMan();
		
		titleTV.setText(recruitTitle);
		beRecommendNumTV.setText(beRecommendNum);
	}

}
