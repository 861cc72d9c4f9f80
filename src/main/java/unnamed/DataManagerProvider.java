package unnamed;

import android.content.Context;

/**
 * Hands out the data manager that a list screen uses.
 */
public final class DataManagerProvider {

    public static DataManager getInstance(Context context) {
        // A new manager on each call; the context is not used.
        return new DataManager();
    }

    private DataManagerProvider() {
    }
}
