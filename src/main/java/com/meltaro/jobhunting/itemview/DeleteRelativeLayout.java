/*
 * Adds an optional delete button to any AbsRelativeLayout row, with the button's look and layout
 * supplied by overridable hooks. findViewsByIds creates the button, gives it a fixed id and adds
 * it to this layout. setObject then shows or hides it from a long-press tag stored on the item.
 * Clicks on the button, and on any child a subclass registers with this view, are forwarded to the
 * inherited onViewClickListener with the inherited position.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.Util;

/**
 * 描述:将删除按钮单独封装
 */
public class DeleteRelativeLayout extends AbsRelativeLayout {

    protected View deleteTV;

    public DeleteRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds() {
        super.findViewsByIds();
        // A subclass can override getDeleteTV to return null. The row then has no delete button,
        // and updateDeleteTV does nothing.
        deleteTV = getDeleteTV();
        if (deleteTV != null) {
            // The fixed id lets the click receiver tell a delete tap apart from other views that
            // share this onClick.
            deleteTV.setId(R.id.ifr_tv_delete);
            deleteTV.setOnClickListener(this);
            addView(deleteTV, getRLLayoutParam());
        }
    }

    @Override
    public void setObject(
            Item item, int position,
            ItemAdapter.OnViewClickListener onViewClickListener) {
        super.setObject(item, position, onViewClickListener);
        updateDeleteTV(item);
    }

    /**
     * The button is visible only when the item's long-press tag equals the string "1". Any other
     * value, including no tag, hides it, so a recycled row does not keep a stale button.
     */
    public void updateDeleteTV(Item item) {
        if (deleteTV != null) {
            Object object = item.getTag(R.id.item_longPress_id);
            if ("1".equals(object)) {
                deleteTV.setVisibility(VISIBLE);
            } else {
                deleteTV.setVisibility(GONE);
            }
        }
    }

    /**
     * The default hook builds the button through Util.getDeleteTV with the inherited ctx.
     * getRLLayoutParam supplies its layout parameters in the same way.
     */
    protected View getDeleteTV() {
        return Util.getDeleteTV(ctx);
    }

    protected ViewGroup.LayoutParams getRLLayoutParam() {
        return Util.getDeleteRL();
    }

    /**
     * Nothing is forwarded until a listener has been set. The position passed is the inherited
     * field rather than anything read from the clicked view.
     */
    @Override
    public void onClick(View v) {
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(v, position);
        }
    }
}
