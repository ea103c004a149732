/*
 * Stand-in for the Android support library's android.support.v4.app.FragmentActivity (not the
 * real library, which is served only as an AAR): a plain platform Activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
