package unnamed;

import android.content.Context;

/**
 * Hands out a pager for a list screen; the page size is 20.
 */
public final class PagerProvider {

    public static Pager getInstance(Context context) {
        // A new pager on each call, so screens do not share cursors.
        return new Pager(20);
    }

    private PagerProvider() {
    }
}
