/*
 * Binds a recruitment row in one of two modes chosen by the recruit type: "1" gives a recommend
 * row with a blue-framed reward badge and a recommend button, and anything else gives a job row
 * with the area name and an apply button whose state follows the registration flag. Sex, age range
 * and monthly salary are decoded in both modes. Each decoding step catches its own exceptions, so
 * a bad field blanks only its own text. findViewsByIds must run before setObject.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.searchjob.QueryJobRegInfo;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.RecruitAndRecommendItem;
import com.meltaro.jobhunting.utils.Util;

import java.util.regex.Pattern;

/**
 * 名称：RecruitAndRecommendItemView
 */
public class RecruitAndRecommendItemView extends AbsRelativeLayout implements ItemView{
	private String TAG = "SearchJobItemView";
	private TextView titleTV, salaryTV, sexTV, ageTV, addOrRewardTV, applyOrRecommendTV;
	private AreaDBManage areaDBManage;
	private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();
	
	public RecruitAndRecommendItemView(Context context) {
		super(context);
	}
	
	public RecruitAndRecommendItemView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	public void findViewsByIds() {
		titleTV = (TextView)findViewById(R.id.irar_tv_postName);
		salaryTV = (TextView)findViewById(R.id.irar_tv_salary);
		sexTV = (TextView)findViewById(R.id.irar_tv_sex);
		ageTV = (TextView)findViewById(R.id.irar_tv_age);
		addOrRewardTV = (TextView)findViewById(R.id.irar_tv_addOrReward);
		applyOrRecommendTV = (TextView)findViewById(R.id.irar_tv_applyOrRecommend);
	}

	@Override
	public void setObject(final Item item, final int position, ItemAdapter.OnViewClickListener onViewClickListener) {
		super.setObject(item, position, onViewClickListener);
		final RecruitAndRecommendItem recruitAndRecommendItem = (RecruitAndRecommendItem)item;
		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();
		
		recruitAndRecommendItem.getId();
		String patternAsString = ",";
		// The comma pattern is compiled on each bind and splits the age field into a lower and an
		// upper bound.
		Pattern pat = Pattern.compile(patternAsString);
		
		String title = recruitAndRecommendItem.getTitle();
		String sex = "";
		try {
			// Null or empty sex means no restriction, "1" and "2" pick the two sexes, and any
			// other code leaves the text blank.
			if (TextUtils.isEmpty(recruitAndRecommendItem.getSex())) {
				sex = "男女不限";
			} else if (recruitAndRecommendItem.getSex().equals("1")) {
				sex = "男";
			} else if (recruitAndRecommendItem.getSex().equals("2")) {
				sex = "女";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String ageStr = "";
		try {
			// Examples: "20,35" gives "20-35"; "18" or "18," (trailing empty part dropped) gives
			// 18 and over; ",40" gives 40 and under. A null age throws and is caught, and three or
			// more parts leave the text blank.
			String[] age = pat.split(recruitAndRecommendItem.getAge());
			// Split of an empty string yields one empty part, not zero, so an empty age is tested
			// apart; "," also gives zero parts.
			if (age.length == 0 || recruitAndRecommendItem.getAge().isEmpty()) {
				ageStr = "不限";
			} else if (age.length == 1) {
				ageStr = age[0]+"岁以上";
			} else if (age.length == 2) {
				if (TextUtils.isEmpty(age[0])) {
					ageStr = age[1]+"岁以下";
				} else {
					ageStr = age[0]+"-"+age[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String salaryStr = "";
		try {
			// The salary code is a one-based index into select_salary_personal, so "3" picks
			// element 2; a non-number, "0" or a code past the end throws, leaving only "/月" on
			// screen.
			int index = Integer.parseInt(recruitAndRecommendItem.getSalary());
			String[] salaryArr = getResources().getStringArray(R.array.select_salary_personal);
			salaryStr = salaryArr[index - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String recruitType = recruitAndRecommendItem.getRecruitType();
		// Only the exact string "1" selects recommend mode; null or any other value falls to the
		// job branch.
		if ("1".equals(recruitType)) {//为推荐时
			try {
				int money = recruitAndRecommendItem.getRecommmendMoney();
				addOrRewardTV.setText("推荐金"+money+"元");
				addOrRewardTV.setBackgroundResource(R.drawable.bg_tv_blue_frame);
				addOrRewardTV.setPadding(10, 5, 10, 5);
				addOrRewardTV.setTextColor(getResources().getColor(R.color.blue_text));
				addOrRewardTV.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				applyOrRecommendTV.setCompoundDrawablePadding((int) Util.dip2px(this.getContext(), 5));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			applyOrRecommendTV.setText("我要推荐");
			applyOrRecommendTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_btn_recommend, 0, 0, 0);
			applyOrRecommendTV.setCompoundDrawablePadding((int) Util.dip2px(this.getContext(), 5));
			applyOrRecommendTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The item reaches the listener as the clicked view's tag, and the inherited
					// listener field is read at click time.
					view.setTag(recruitAndRecommendItem);
					RecruitAndRecommendItemView.this.onViewClickListener.onViewClick(view, position);
				}
			});
			
		} else {//为职位时
			try {
				// If the area lookup throws, or yields null so that getName throws, the remaining
				// styling calls in this block are skipped too.
				String provinceStr = areaDBManage.getArea(recruitAndRecommendItem.getAreaCode()).getName();
				addOrRewardTV.setText(provinceStr);
				addOrRewardTV.setBackgroundResource(R.color.white);
				addOrRewardTV.setTextColor(getResources().getColor(R.color.gray_content));
				addOrRewardTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tv_loaction, 0,0,0);
				applyOrRecommendTV.setCompoundDrawablePadding((int) Util.dip2px(this.getContext(), 5));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String register = recruitAndRecommendItem.getIsRegister();
			if ("1".equals(register)) {//已报名
				applyOrRecommendTV.setText("已报名");
				// setClickable(false) blocks clicks even if a listener set by an earlier bind is
				// still attached.
				applyOrRecommendTV.setClickable(false);
				applyOrRecommendTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				applyOrRecommendTV.setCompoundDrawablePadding((int) Util.dip2px(this.getContext(), 5));
			} else {
				applyOrRecommendTV.setText("报名");
				// Clickability is restored explicitly because this view may have been bound as a
				// registered row before.
				applyOrRecommendTV.setClickable(true);
				applyOrRecommendTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_btn_apply_plus, 0,0,0);
				applyOrRecommendTV.setCompoundDrawablePadding((int) Util.dip2px(this.getContext(), 5));
				// Unregistered job rows and recommend rows get a fresh listener on every bind.
				applyOrRecommendTV.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						view.setTag(recruitAndRecommendItem);
						RecruitAndRecommendItemView.this.onViewClickListener.onViewClick(view, position);
					}
				});
			}
		}
		
		titleTV.setText(title);
		sexTV.setText(sex);
		ageTV.setText(ageStr);
		
		// The "/月" suffix is appended even when salaryStr is blank.
		salaryTV.setText(salaryStr + "/月");
	}

}
