package unnamed;

/**
 * Told by a ViewBinder when the content view changed, to look up its views again.
 */
public interface ContentViewListener {
    /**
     * Called on every content change, so the look-ups must be safe to repeat.
     */
    void findViews(ViewFinder finder);
}
