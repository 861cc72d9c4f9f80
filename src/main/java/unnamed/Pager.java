package unnamed;

/**
 * Where the next page of a list starts, and how long a page is.
 */
public class Pager {

    private final int pageSize;
    /**
     * Starts at 0, the same value reset restores.
     */
    private long cursor;

    public Pager(int pageSize) {
        this.pageSize = pageSize;
    }

    public void reset() {
        cursor = 0;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public int getPageSize() {
        return pageSize;
    }
}
