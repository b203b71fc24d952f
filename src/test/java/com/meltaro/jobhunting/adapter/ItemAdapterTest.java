/*
 * Checks ItemAdapter in a ListView holding two item kinds: each item gets its own row view type,
 * view clicks reach the OnViewClickListener with the row's current position, rows rebind correctly
 * after a removal and an insertion, and unread counts above two digits are capped. A second test
 * checks that a chat row turns into image spans only those face codes that have an image, and
 * keeps the text intact. Rows are produced by measuring and laying out the list in layout, and
 * items are built by cacheMsg and personal.
 */
package com.meltaro.jobhunting.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.text;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.item.CacheMsgItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.PersonalMessageItem;
import com.meltaro.jobhunting.itemview.CacheMsgItemView;
import com.meltaro.jobhunting.itemview.PersonalMessageItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

	@Test
	public void bindsRowsOfTwoItemTypesAndForwardsClicks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView listView = new ListView(activity);
		activity.setContentView(listView);
		ItemAdapter adapter = new ItemAdapter(activity);
		final List<Integer> clicked = new ArrayList<Integer>();
		final List<Integer> clickedIds = new ArrayList<Integer>();
		adapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {
			@Override
			public void onViewClick(View view, int position) {
				clickedIds.add(view.getId());
				clicked.add(position);
			}
		});
		// 界面先挂上空的适配器，数据到了再加（如 MsgCenterActy）
		listView.setAdapter(adapter);
		adapter.add(cacheMsg("recruit", "3"));
		adapter.add(personal("面试通知"));
		adapter.add(cacheMsg("sys_msg", "120"));
		adapter.notifyDataSetChanged();
		// Laying out the list creates the three child rows so they can be inspected.
		layout(listView);

		assertEquals(3, listView.getChildCount());
		View row0 = listView.getChildAt(0);
		View row1 = listView.getChildAt(1);
		View row2 = listView.getChildAt(2);
		assertTrue(row0 instanceof CacheMsgItemView);
		assertTrue(row1 instanceof PersonalMessageItemView);
		assertTrue(row2 instanceof CacheMsgItemView);
		assertEquals("recruit标题", text(row0, R.id.icm_tv_name));
		assertEquals("3", text(row0, R.id.icm_tv_badge));
		assertEquals("面试通知", text(row1, R.id.ipm_tv_title));
		// 未读超过两位数显示 99+
		assertEquals("99+", text(row2, R.id.icm_tv_badge));

		// Clicking the icon in the third row reports position 2 and the icon's own id.
		row2.findViewById(R.id.icm_iv_icon).performClick();
		assertEquals("[2]", clicked.toString());
		assertEquals(R.id.icm_iv_icon, (int) clickedIds.get(0));

		// 删除一行后重绑，点击报告的是新位置；行按布局复用，不会把另一种行拿来绑定
		adapter.remove(0);
		// Removing the first item and inserting a personal message at 0 keeps the count at three,
		// so the cache row still sits at position 2, and its click reports 2 again.
		adapter.addItem(0, personal("录用通知"));
		adapter.notifyDataSetChanged();
		layout(listView);
		assertTrue(listView.getChildAt(0) instanceof PersonalMessageItemView);
		assertEquals("录用通知", text(listView.getChildAt(0), R.id.ipm_tv_title));
		assertTrue(listView.getChildAt(2) instanceof CacheMsgItemView);
		listView.getChildAt(2).findViewById(R.id.icm_iv_icon).performClick();
		assertEquals("[2, 2]", clicked.toString());

		adapter.clear();
		adapter.notifyDataSetChanged();
		layout(listView);
		assertEquals(0, listView.getChildCount());
	}

	@Test
	public void chatRowLeavesFaceCodesWithoutAnImageAsText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ItemAdapter adapter = new ItemAdapter(activity);
		CacheMsgItem chat = (CacheMsgItem) cacheMsg("chat_user", "0");
		// [001] 是表情；[150]（兔斯基，本应用没有其图片）和 [000] 没有图片
		chat.setContent("[001]好[150][000]");
		adapter.add(chat);
		View row = adapter.getView(0, null, new ListView(activity));
		Spanned content = (Spanned) ((TextView) row.findViewById(R.id.icm_ftv_content)).getText();
		// The visible text keeps every code; only [001] gets an ImageSpan, so exactly one span is
		// found.
		assertEquals("[001]好[150][000]", content.toString());
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
	}

	private static void layout(ListView listView) {
		// Runs posted work, then measures the list at 480 by 2000 pixels and lays it out, so
		// ListView creates child views for the rows that fit.
		shadowOf(Looper.getMainLooper()).idle();
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 2000);
	}

	private static Item cacheMsg(String type, String nums) {
		CacheMsgItem item = new CacheMsgItem(type);
		item.setType(type);
		// The image is given as a drawable resource id in string form.
		item.setImg(String.valueOf(R.drawable.icon_message_complain));
		item.setTitle(type + "标题");
		item.setContent(type + "内容");
		item.setNums(nums);
		return item;
	}

	private static Item personal(String title) {
		// Builds the item from JSON through the shared Gson instance; the title is spliced in
		// unescaped, so it must not contain quotes or backslashes.
		return BaseInfo.gson.fromJson("{\"id\":\"1\",\"title\":\"" + title + "\",\"content\":\"请按时到场\","
				+ "\"msgTime\":\"2015-01-05 10:00:00\"}", PersonalMessageItem.class);
	}
}
