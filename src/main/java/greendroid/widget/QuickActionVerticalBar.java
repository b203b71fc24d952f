/*
 * Shows quick actions as a single scrolling vertical column in a popup above or below the anchor.
 * The constructor loads a rack animation with an overshooting curve and finds the item container
 * and scroll view. populateQuickActions inflates one text row per action and stores a weak
 * reference to that row in the action. The shared click handler then compares the clicked view
 * against these references to find the action's index. show rewinds the scroll and replays the
 * animation, while onMeasureAndLayout picks the side with more room and clamps the position.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sybevo.android.greendroid.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A {@link QuickActionWidget QuickActionWidget} subclass that displays QuickAction items
 * in a single column without any kind of paging.
 * 
 */
public class QuickActionVerticalBar extends QuickActionWidget {

    private Animation mRackAnimation;

    private ViewGroup mQuickActionItems;
    private ScrollView mScrollView;

    private List<QuickAction> mQuickActions;

    public QuickActionVerticalBar(Context context) {
        super(context);
    mRackAnimation = AnimationUtils.loadAnimation(context, R.anim.gd_vertical_rack);
        // The curve gives about -0.01 at t=0, peaks at 1.2 when t≈0.71, and ends near 0.9975 at
        // t=1, so the items overshoot and settle back.
        mRackAnimation.setInterpolator(new Interpolator() {

            public float getInterpolation(float t) {
                // x(t) = 1.2 - (1.55t - 1.1) ^ 2
                float tt = 1.55f * t - 1.1f;
                return 1.2f - tt * tt;
            }
        });

         setContentView(R.layout.gd_quick_action_vertical_bar);
         System.out.println("QuickActionVerticalBar中："+"getWidth()为："+getWidth());
         final View v = getContentView();
    mQuickActionItems = (ViewGroup) v.findViewById(R.id.gdi_quick_action_items);
        mScrollView = (ScrollView) v.findViewById(R.id.gdi_scroll);

    }

    @Override
    public void show(View anchor) {
        super.show(anchor);

        // Rewinding before the animation makes every showing start at the first item.
        mScrollView.scrollTo(0, 0);
    mQuickActionItems.startAnimation(mRackAnimation);
    }

    @Override
    protected void onMeasureAndLayout(Rect anchorRect, View contentView) {

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An unspecified spec measures the content at its natural size, ignoring screen limits.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        final int arrowOffsetY = getArrowOffsetY();
        final int dyTop = anchorRect.top;
        final int dyBottom = getScreenHeight() - anchorRect.bottom;

        // More room above puts the popup above the anchor; a tie puts it below.
        final boolean onTop = dyTop > dyBottom;
        
        final int rootHeight = contentView.getMeasuredHeight();
        System.out.println("QuickActionVerticalBar中："+"rootHeight为："+rootHeight);
        final int popupY;
       
        if (onTop) {
            // The bottom edge overlaps the anchor by the arrow offset; with anchor top 800, height
            // 300 and offset 10, this gives 510.
            popupY = anchorRect.top - rootHeight + arrowOffsetY;
        } else {
            popupY = anchorRect.bottom - arrowOffsetY;
        }
         final int rootWidth=contentView.getMeasuredWidth();
         // Centers the popup on the anchor. With an anchor spanning 100 to 300 and a width of 400,
         // 200 - 200 gives 0. Only the left edge is clamped.
         int popupX=(anchorRect.left+anchorRect.width()/2)-rootWidth/2;
         System.out.println("QuickActionVerticalBar中："+"popupX为："+popupX);
         if(popupX<0){
             popupX=0;
         }
         int y;
         // A negative y, from a tall popup above a high anchor, is replaced by a fixed 20 px.
         if(popupY<0){
             y=20;
         }else{
             y=popupY;
         }
        
        setWidgetSpecs(popupX, y, onTop);
        System.out.println("QuickActionVerticalBar中："+"popupX为："+popupX+";"+"---popupY为："+y);
    }

    @Override
    protected void populateQuickActions(List<QuickAction> quickActions) {

        // Kept so the click handler can map a clicked row back to its index.
        mQuickActions = quickActions;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        String t;
        Drawable d;
        TextView item;

        final int size = quickActions.size();
        for (int i = 0; i < size; i++) {

            item = (TextView) inflater.inflate(R.layout.gd_quick_action_verticalbar_item, null);
              // Each action's mTitle must be non-null, since toString is called on it.
              t = quickActions.get(i).mTitle.toString();
              item.setText(t);
              item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
              d = quickActions.get(i).mDrawable;
              if (d != null) {
                  item.setCompoundDrawablesWithIntrinsicBounds(d,null, null,null);
              }
              item.setOnClickListener(mClickHandlerInternal);
              mQuickActionItems.addView(item);
  
              // A weak reference lets the action point at its row without holding that row alive.
              quickActions.get(i).mView = new WeakReference<View>(item);
        }
        
        
    }

    @Override
    protected void onClearQuickActions() {
        super.onClearQuickActions();
        // Removing old rows keeps a later populate from appending duplicates.
        mQuickActionItems.removeAllViews();
    }

    private View.OnClickListener mClickHandlerInternal = new View.OnClickListener() {

        public void onClick(View v) {

            final QuickActionWidget.OnQuickActionClickListener clickListener = getOnQuickActionClickListener();
            if (clickListener != null) {
                final int size = mQuickActions.size();
                for (int i = 0; i < size; i++) {
                    // Linear search by identity; the first matching row decides the index.
                    if (v == mQuickActions.get(i).mView.get()) {
                        clickListener.onQuickActionClicked(QuickActionVerticalBar.this, i);
                        break;
                    }
                }
            }

            // Dismissal happens whether or not a listener is set.
            if (getDismissOnClick()) {
                dismiss();
            }
        }
    };
}
