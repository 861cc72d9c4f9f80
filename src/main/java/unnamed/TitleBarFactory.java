package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnevia.widget.titlebar.TitleBar;

/**
 * Puts a title bar above a screen's layout and makes both the activity's content. The window
 * is set directly, so the activity's own setContentView overloads do not run again.
 */
public final class TitleBarFactory {

    public static TitleBar create(Activity activity, int layoutResID) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(activity);
        // Full width, own height, so the bar keeps its 48dp minimum.
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated after the bar, so the screen's layout sits below it.
        activity.getLayoutInflater().inflate(layoutResID, root, true);
        activity.getWindow().setContentView(root);
        return titleBar;
    }

    private TitleBarFactory() {
    }
}
