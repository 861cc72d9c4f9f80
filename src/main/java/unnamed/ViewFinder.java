package unnamed;

import android.view.View;

/**
 * Something whose views can be looked up by id, such as an activity.
 */
public interface ViewFinder {
    <T extends View> T findViewById(int id);
}
