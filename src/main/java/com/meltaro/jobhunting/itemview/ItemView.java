/*
 * Row-view contract: findViewsByIds looks up child views, and setObject later fills them from an
 * item at a list position.
 */
package com.meltaro.jobhunting.itemview;

import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;

public interface ItemView {
	public void findViewsByIds();
	public void setObject(final Item item, final int position, ItemAdapter.OnViewClickListener onViewClickListener);
}
