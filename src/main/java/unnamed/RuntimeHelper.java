package unnamed;

import android.os.Build;

/**
 * Facts about the platform the app runs on.
 */
public final class RuntimeHelper {

    public static int getSdkVersion() {
        // API level of the running device, not the build target.
        return Build.VERSION.SDK_INT;
    }

    private RuntimeHelper() {
    }
}
