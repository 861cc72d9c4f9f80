/*
 * Serializable set of search conditions, with plain getters and setters that check nothing. Fields
 * start at their Java defaults (tags and keyword null, isFound false, claimed 0), so a fresh query
 * already asks for unclaimed items only.
 */
package com.belnevia.scc.api.open.lostfound;

import java.io.Serializable;
import java.util.List;

/**
 * Search conditions. claimed 0 asks for unclaimed items only.
 */
public class TLfQuery implements Serializable {
    private List<String> tags;
    private boolean isFound;
    private String keyword;
    private int claimed;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public boolean isIsFound() {
        return isFound;
    }

    public void setIsFound(boolean isFound) {
        this.isFound = isFound;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getClaimed() {
        return claimed;
    }

    public void setClaimed(int claimed) {
        this.claimed = claimed;
    }
}
