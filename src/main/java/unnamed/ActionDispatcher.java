package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Carries out app-wide actions, such as going back to the home screen.
 */
public class ActionDispatcher {

    private static ActionDispatcher instance;

    private final Context context;

    private ActionDispatcher(Context context) {
        // Uses the application context so the static instance does not hold an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later arguments are ignored.
     */
    public static synchronized ActionDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ActionDispatcher(context);
        }
        return instance;
    }

    /** Brings the app's launcher screen back to the front, closing the screens above it. */
    public void goHome(Activity activity) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TOP finishes the screens above the launcher screen; SINGLE_TOP reuses that screen
        // instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
