package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the listeners that bind views. Listeners register with the current binder, which a
 * screen swaps in around its own creation.
 */
public class ViewBinder {

    private static ViewBinder current;

    /**
     * Linked set: each listener is kept once and notified in the order it registered.
     */
    private final Set<ContentViewListener> listeners = new LinkedHashSet<ContentViewListener>();

    /** Makes the given binder current and returns the one it replaces. */
    public static ViewBinder replaceCurrent(ViewBinder binder) {
        ViewBinder previous = current;
        current = binder;
        return previous;
    }

    public static void registerListener(ContentViewListener listener) {
        // With no current binder, the listener is dropped.
        if (current != null) {
            current.listeners.add(listener);
        }
    }

    public void notifyViewChanged(ViewFinder finder) {
        for (ContentViewListener listener : listeners) {
            listener.findViews(finder);
        }
    }
}
