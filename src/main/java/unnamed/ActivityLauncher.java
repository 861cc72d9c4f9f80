/*
 * Fluent intent builder for one activity class: the put methods add extras and return this, cast
 * to the subclass type I, so a subclass's own methods can be chained after them. start or
 * startForResult then launches the intent built so far.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Builds the intent for a screen and starts it.
 */
public class ActivityLauncher<I extends ActivityLauncher<I>> {

    protected final Context context;
    protected final Intent intent;

    public ActivityLauncher(Context context, Class<?> activityClass) {
        this.context = context;
        this.intent = new Intent(context, activityClass);
    }

    public Intent intent() {
        return intent;
    }

    /**
     * The unchecked cast holds only if each subclass names itself as I.
     */
    @SuppressWarnings("unchecked")
    public I putBooleanExtra(String name, boolean value) {
        intent.putExtra(name, value);
        return (I) this;
    }

    @SuppressWarnings("unchecked")
    public I putSerializableExtra(String name, Serializable value) {
        intent.putExtra(name, value);
        return (I) this;
    }

    public void start() {
        context.startActivity(intent);
    }

    /** Only an activity gets results; from another context the screen is just started. */
    public void startForResult(int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
}
