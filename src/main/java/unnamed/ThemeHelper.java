/*
 * Returns the fixed title bar color resource; the context argument is not used.
 */
package unnamed;

import android.content.Context;

/**
 * The app's theme resources.
 */
public final class ThemeHelper {

    public static int getTitleBarBackground(Context context) {
        return ResourceIds.color.lf_title_bar_bg;
    }

    private ThemeHelper() {
    }
}
