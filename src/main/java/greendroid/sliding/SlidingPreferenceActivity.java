/*
 * A PreferenceActivity with no added behavior of its own.
 */
package greendroid.sliding;

import android.preference.PreferenceActivity;

public class SlidingPreferenceActivity extends PreferenceActivity{
    
}
