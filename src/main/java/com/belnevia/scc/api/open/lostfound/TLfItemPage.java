package com.belnevia.scc.api.open.lostfound;

import java.io.Serializable;
import java.util.List;

/**
 * One page of query results and the cursor that asks for the next page.
 */
public class TLfItemPage implements Serializable {
    private List<TLfItem> items;
    /**
     * Pass back as the cursor argument of query or getMyLfItems to fetch the following page.
     */
    private long cursor;

    public List<TLfItem> getItems() {
        return items;
    }

    public void setItems(List<TLfItem> items) {
        this.items = items;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }
}
