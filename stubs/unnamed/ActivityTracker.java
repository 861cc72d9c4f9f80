// Stand-in for the usage-analytics SDK's activity tracker.
// Not the real SDK: it sends nothing and only logs the call.
package unnamed;

import android.app.Activity;
import android.util.Log;

public final class ActivityTracker {

    private static final String TAG = "ActivityTracker";

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + (activity == null ? "null" : activity.getClass().getName()));
    }

    private ActivityTracker() {
    }
}
