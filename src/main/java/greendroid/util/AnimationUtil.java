/*
 * Builds a layout animation for list children in which each row fades in while sliding down into
 * place over 300 ms, with row starts staggered.
 */
package greendroid.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    
    public static LayoutAnimationController getListAnim(){
        // Passing true makes the children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);//动画集合  
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation); 
        // The Y offset runs from -1.0 to 0 relative to the view itself, so each row starts exactly
        // one own-height above its final spot.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
       
        // A delay of 0.3 is a fraction of the 300 ms duration, so each row starts 90 ms after the
        // previous one.
        return new LayoutAnimationController(set, 0.3f);
    }
}
