/*
 * Binds one recommended-job entry to a list row. findViewsByIds must run first, since setObject
 * writes into the text views it looks up. setObject casts the item to RecommendRecruitItem and
 * turns its raw sex code, comma-separated age range and salary index into display text. It writes
 * these, with the title and reward amount, into those views. A tap on the recommend view tags that
 * view with the item and passes it, with the row position, to the inherited onViewClickListener
 * field.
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
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.RecommendRecruitItem;

import java.util.regex.Pattern;

public class RewardRecommendItemView extends AbsRelativeLayout implements ItemView {
	private String TAG = "RewardRecommendItemView";
	private TextView titleTV;
	private TextView salaryTV;
	private TextView sexTV;
	private TextView ageTV;
	private TextView rewardTV;
	private TextView recommendTV;
	private AreaDBManage areaDBManage;

	public RewardRecommendItemView(Context context) {
		super(context);
	}

	public RewardRecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void findViewsByIds() {
		titleTV = (TextView) findViewById(R.id.irr_tv_postName);
		salaryTV = (TextView) findViewById(R.id.irr_tv_salary);
		sexTV = (TextView) findViewById(R.id.irr_tv_sex);
		ageTV = (TextView) findViewById(R.id.irr_tv_age);
		rewardTV = (TextView) findViewById(R.id.irr_tv_reward);
		recommendTV = (TextView) findViewById(R.id.irr_tv_recommend);
	}

	@Override
	public void setObject(Item object, final int position,
			ItemAdapter.OnViewClickListener l) {
		super.setObject(object, position, l);
		final RecommendRecruitItem recommendRecruitItem = (RecommendRecruitItem) object;
		/* 初始化全区域管理数据库 */
		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();
		/* 年龄分隔 */
		String patter = ",";
		Pattern pat = Pattern.compile(patter);
		/* 获取 1、 岗位名称，2、性别-1-男 2-女，3、年龄，*/
		String title = recommendRecruitItem.getTitle();
		// An empty or null sex means no restriction, and "1" and "2" mean male and female. Any
		// other code leaves the text empty.
		String sex = "";
		try {
			/* 性别限制 */
			if (TextUtils.isEmpty(recommendRecruitItem.getSex())) {
				sex = "男女不限";
			} else {
				if (recommendRecruitItem.getSex().equals("1")) {
					sex = "男";
				} else if (recommendRecruitItem.getSex().equals("2")){
					sex = "女";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 年龄限制
		String age = "";
		try {
			// Pattern.split drops trailing empty strings. So "18," gives one part and reads as 18
			// and over, ",23" gives ["", "23"] and reads as under 23, and "21,35" reads as 21-35.
			// An empty age splits into one empty part, which the isEmpty check turns into no
			// limit. Three or more parts, or a null age, leave the text empty.
			String[] arrayFrom = pat.split(recommendRecruitItem.getAge());
			/* 不限 */
			if(arrayFrom.length == 0 || recommendRecruitItem.getAge().isEmpty()){
				age = "不限";
				/* 1岁以上 */
			}else if(arrayFrom.length == 1){
				age = arrayFrom[0]+"岁以上";
				/* [1,23]岁以下 */
			}else if(arrayFrom.length == 2){
				if(TextUtils.isEmpty(arrayFrom[0])){
					age = arrayFrom[1]+"岁以下";
					/* [21,-]岁 */
				}else{
					age = arrayFrom[0]+"-"+arrayFrom[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 薪水
		String salary = "";
		try {
			// The salary is a 1-based index into select_salary_personal, so "3" picks element 2. A
			// non-numeric or out-of-range value is caught, and the row then shows only "/月".
			int salaryNumber = Integer.parseInt(recommendRecruitItem.getSalary());
			String[] salaryMonthArray = getResources().getStringArray(
					R.array.select_salary_personal);
			salary = salaryMonthArray[salaryNumber - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 金额
		int reward = recommendRecruitItem.getRecommendMoney();
		
		titleTV.setText(title);
		sexTV.setText(sex);
		ageTV.setText(age);
		rewardTV.setText("推荐金"+reward+"元");
		salaryTV.setText(salary + "/月");
		// Each bind replaces the listener, so a recycled row reports the item and position it was
		// bound to last.
		recommendTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setTag(recommendRecruitItem);
				onViewClickListener.onViewClick(v, position);
			}
		});
	}
}
