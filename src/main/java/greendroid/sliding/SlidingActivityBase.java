/*
 * Contract for an activity that hosts a SlidingMenu: set the view shown behind, reach the menu,
 * and toggle or show either side.
 */
package greendroid.sliding;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {
    
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
    
    public SlidingMenu getSlidingMenu();
    
    public void toggle();
    
    public void showAbove();
    
    public void showBehind();

}
