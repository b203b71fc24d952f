/*
 * Renders one employment-service row: the name, contact person, phone number, the area name looked
 * up from the item's area code, and a link view that reports clicks. findViewsByIds must run
 * before setObject, because setObject writes to the TextView fields that the lookup fills. Each
 * bind replaces the link's click listener, so a click reports the item and position of the latest
 * bind.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.item.EmpServiceItem;
import com.meltaro.jobhunting.item.Item;

/**
 * 名称：EmpServiceItemView
 * 描述：求职服务ItemView
 */
public class EmpServiceItemView extends AbsRelativeLayout implements ItemView{
	private final String TAG = "EmpServiceItemView";
	private TextView titleTV, telephoneTV, contactTV, addressTV, linkTV;
	private SharedPreferences myAccount;
	private AreaDBManage areaDBManage;

	public EmpServiceItemView(Context context) {
		super(context);
		// The area database manager comes from the application singleton once per view, in both
		// constructors, and is reused on every bind.
		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();
	}

	public EmpServiceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();
	}
	
	@Override
	public void findViewsByIds() {
		titleTV = (TextView) findViewById(R.id.iesc_tv_postName);
		telephoneTV = (TextView) findViewById(R.id.iesc_tv_telephone);
		contactTV = (TextView) findViewById(R.id.iesc_tv_contact_content);
		addressTV = (TextView) findViewById(R.id.iesc_tv_address);
		linkTV = (TextView) findViewById(R.id.iesc_tv_link);
	}

	@Override
	public void setObject(final Item item, final int position, ItemAdapter.OnViewClickListener onViewClickListener) {
		super.setObject(item, position, onViewClickListener);
		final EmpServiceItem empServiceItem = (EmpServiceItem)item;
		String areaName = "";
		// If the lookup throws, or returns null so that getName throws, the exception is caught
		// and the address stays blank.
		try {
			areaName = areaDBManage.getArea(empServiceItem.getAreaCode()).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		titleTV.setText(empServiceItem.getAssignName());
		contactTV.setText(empServiceItem.getLinkman());
		telephoneTV.setText(empServiceItem.getTelphone());
		addressTV.setText(areaName);
		
		linkTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The item reaches the listener as the clicked view's tag, and the inherited
				// listener field is read when the click happens, not when the row is bound.
				view.setTag(empServiceItem);
				EmpServiceItemView.this.onViewClickListener.onViewClick(view, position);
			}
		});
	}
}
