package unnamed;

import android.content.Context;

/**
 * The phone number saved for the user in the app's preferences.
 */
public class PhoneProvider {

    public static final String PREFS_NAME = "user";
    public static final String KEY_PHONE = "phone";

    public String getPhone(Context context) {
        // null when no phone has been saved.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PHONE, null);
    }
}
