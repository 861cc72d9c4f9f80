package unnamed;

import android.content.Context;

/**
 * Hands out the item checker that a screen uses.
 */
public final class ItemCheckerProvider {

    public static ItemChecker getInstance(Context context) {
        // A new checker on each call; the context is not used.
        return new ItemChecker();
    }

    private ItemCheckerProvider() {
    }
}
