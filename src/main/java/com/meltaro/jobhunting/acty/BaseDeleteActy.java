/*
 * Provides an abstract list Activity whose rows can show a delete button after a long press.
 * onStart wires this class as the item click and long-click listener of the subclass's ListView
 * and resolves its BaseAdapter, unwrapping a HeaderViewListAdapter and registering for row view
 * clicks when it finds an ItemAdapter. The long-pressed Item is marked under
 * R.id.item_longPress_id with "1" while its delete button shows and "0" once hidden, and
 * longClickItem holds it only while it shows. Taps on the delete view go to doDelete. Any other
 * tap while a button shows only hides it; otherwise it goes to onViewClicked.
 */
package com.meltaro.jobhunting.acty;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.itemview.DeleteRelativeLayout;

import greendroid.util.XYLog;
import greendroid.widgetww.PullToRefreshListView;

/**
 * 基类类型（子item上带删除按钮的）Activity类
 * 其中包含了onItemLongClick弹出删除按钮的方法，删除的更新等操作
 * <p><b>使用须知：</b>
 * 1.ItemView为DeleteRelativeLayout时直接更新该View的删除布局，否则刷新整个Adapter<br>
 * 2.长按显示删除按钮，再次点击或长按时隐藏<br>
 * </p>
 */
public abstract class BaseDeleteActy extends BaseActy implements ItemAdapter.OnViewClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private String TAG = "BaseDeleteActy";
	
	/**
	 * Resolves adapter positions to Items for both kinds of click and gets notifyDataSetChanged
	 * when a row cannot be updated in place.
	 */
	private BaseAdapter baseAdapter;
	private ListView listView;
	/**
	 * 长按时记录的item
	 */
	protected Item longClickItem;
	/**
	 * 长按时记录的item View，用于直接更新该View的删除布局
	 */
	protected DeleteRelativeLayout longClickItemView;
	/**
	 * Read only in setOnDeleteListener, so a change through registerOnItemLongClickListener takes
	 * effect at the next onStart.
	 */
	private boolean registerLongClick = true;
	
	public BaseDeleteActy(){
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onStart() {
		super.onStart();
		XYLog.i(TAG, "BaseDeleteActy中：onStart方法-------------->");
		// Wiring runs on every onStart, after the subclass has had onCreate to build its ListView
		// and set its adapter.
		setOnDeleteListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//回到界面时隐藏之前长按显示的删除按钮
		if(longClickItem!=null){
			// Returning to the screen hides a delete button left showing by an earlier long press.
			updateDeleteTVByTag("0");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 设置是否注册onItemLongClick监听器
	 */
	protected void registerOnItemLongClickListener(boolean register) {
		this.registerLongClick = register;
	}
	//注册子Item响应的事件监听器
	private void setOnDeleteListener() {
		listView = getListView();

		listView.setOnItemClickListener(this);

		if (registerLongClick) {
			listView.setOnItemLongClickListener(this);
		}

		// The adapter is read once here, so it must be set on the ListView before onStart.
		ListAdapter listAdapter = listView.getAdapter();
		initAdapter(listAdapter);

	}

	/**
	 * 给Adapter设置OnViewClickListener的事件监听
	 * 
	 * @param listAdapter
	 */
	private void initAdapter(ListAdapter listAdapter) {
		// A list with header views reports a HeaderViewListAdapter, so the method recurses to
		// reach the wrapped ItemAdapter. Any other adapter type is cast directly and throws
		// ClassCastException if it is not a BaseAdapter.
		if (listAdapter instanceof ItemAdapter) {
			ItemAdapter itemAdapter = (ItemAdapter) listAdapter;
			itemAdapter.setOnViewClickListener(this);
			baseAdapter = itemAdapter;
		}
		else if (listAdapter instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listAdapter;
			ListAdapter la = headerViewListAdapter.getWrappedAdapter();
			initAdapter(la);
		}
		else {
			baseAdapter = (BaseAdapter) listAdapter;
		}
	}
	
	@Override
	protected void onDestroy() {
		baseAdapter=null;
		listView = null;
		super.onDestroy();
	}

	// ---------------- OnItemClickListener 实现 --------------//
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		XYLog.i(TAG, "BaseDeleteActy类onItemClick方法中-------->：position为：" + position);
		// Positions from a PullToRefreshListView are one ahead of adapter positions and are
		// shifted down. For example, a tap at 3 becomes adapter index 2.
		if (listView instanceof PullToRefreshListView) {
			onViewClick(view, position - 1);
		}
		else {
			onViewClick(view, position);
		}
	}

	// ---------------- OnViewClickListener 实现 --------------//
	/**
	 * item中任意响应事件实现 OnViewClickListener 中的抽象方法
	 * @param clickPosition 
	 */
	@Override
	public void onViewClick(View view, int clickPosition) {		
		XYLog.i(TAG, "BaseDeleteActy中：onViewClick方法-------------->" + clickPosition);
		// clickPosition is already an adapter index, whether it came from onItemClick or from an
		// ItemAdapter row view.
		Item item = (Item) baseAdapter.getItem(clickPosition);
		if (view.getId() == R.id.ifr_tv_delete) {// 删除按钮点击
			XYLog.i(TAG, "BaseDeleteActy中：删除点击---------position-----" + clickPosition);
			updateDeleteTVByTag("0");
			doDelete(view, item, clickPosition);
			return ;
		}
		else {//项目部分点击时，
			// While any row shows its delete button, a tap anywhere only hides that button and is
			// consumed.
			if (longClickItem != null) {
				Object object = longClickItem.getTag(R.id.item_longPress_id);
				XYLog.i(TAG, "onItemClick方法中-------->：object为：" + object + "  position-->" + clickPosition);
				//取消所有删除TextView显示，不执行下面代码
				if ("1".equals(object)) {
					updateDeleteTVByTag("0");
					return ;
				}
			}
			// 项目部分点击
			Object object = item.getTag(R.id.item_longPress_id);
			XYLog.i(TAG, "onItemClick方法中-------->：object为：" + object + "  position-->" + clickPosition);
			if ("1".equals(object)) {
				updateDeleteTVByTag("0");
			}
			else {// 判断如果是正常显示
				// 调用抽象方法-执行点击事件
				onViewClicked(view, item, clickPosition);
			}
		}
	}

	/**
	 * 抽象方法，子类实现删除点击事件
	 * @param item
	 * @param position 跟Adapter中的列表保持一致的位置
	 */
	public abstract void doDelete(View view, Item item, int position);
	

	// 抽象方法，子类实现item其他部分点击事件
	public abstract void onViewClicked(View view, Item item, int clickPosition);

	/**
	 * 抽象方法 当前页面ListView
	 * 
	 * @return
	 */
	public abstract ListView getListView();

	// ---------------- OnItemLongClickListener 实现 --------------//
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (listView instanceof PullToRefreshListView) {
			position = position - 1;
		}

		// A long press while a delete button is showing only hides it and selects nothing new.
		if (longClickItem != null) {
			Object object = longClickItem.getTag(R.id.item_longPress_id);
			XYLog.i(TAG, "onItemClick方法中-------->：object为：" + object + "  position-->"+position);
			if ("1".equals(object)) {// 已有显示的删除按钮时先隐藏
				updateDeleteTVByTag("0");
				return true;
			}
		}
		longClickItem = (Item) baseAdapter.getItem(position);
		
		// Only a DeleteRelativeLayout row can be updated in place; any other row type leaves the
		// last stored view in the field, which updateDeleteTV then passes over.
		if (view instanceof DeleteRelativeLayout) {
			longClickItemView = (DeleteRelativeLayout) view;
		}
		Object object = longClickItem.getTag(R.id.item_longPress_id);
		XYLog.i(TAG, "onItemClick方法中-------->：object为：" + object + "  position-->"+position);
		// A long press toggles the item's state: a shown button is hidden, otherwise it is shown.
		if ("1".equals(object)) {
			updateDeleteTVByTag("0");
		}
		else{
			updateDeleteTVByTag("1");
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * 更新显示Item删除布局
	 * 
	 */
	private void updateDeleteTV() {
		// Without a row view that the list still shows longClickItem in (it may have been recycled
		// for another item), the whole adapter is refreshed so that getView reads the new tag.
		if (longClickItemView != null && longClickItem != null
				&& listView.getItemAtPosition(listView.getPositionForView(longClickItemView)) == longClickItem) {
			longClickItemView.updateDeleteTV(longClickItem);
		}
		else if (longClickItem != null) {
			//使用全部刷新扫描显示
			baseAdapter.notifyDataSetChanged();
		}
	}

	private void updateDeleteTVByTag(String tag) {
		// The tag is set before updateDeleteTV runs, and longClickItem is cleared only afterwards,
		// because the refresh reads both.
		longClickItem.setTag(R.id.item_longPress_id,tag);
		updateDeleteTV();
		//恢复原状态，longClickItem 为null 化
		if("0".equals(tag)){
			longClickItem = null;
		}
	}
	
	/**
	 * 更新Listview单个item<br>
	 */
	private void updateSingleRow(ListView listView, Item tapItemBean) {
		if (listView != null) {
			// Only visible rows are scanned; an item that is scrolled out of view is left for its
			// next getView.
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			for (int i = start; i <= end; i++) {
				if (tapItemBean == listView.getItemAtPosition(i)) {
					// getChildAt uses the on-screen offset from the first visible row, which is
					// taken before i is shifted by one for a PullToRefreshListView, so the child
					// view and the adapter index line up.
					View view = listView.getChildAt(i - start);
					if(listView instanceof PullToRefreshListView){
						i--;
					}
					
					baseAdapter.getView(i, view, listView);
					return;
				}
			}
		}
	}
}
