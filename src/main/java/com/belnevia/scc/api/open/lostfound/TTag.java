package com.belnevia.scc.api.open.lostfound;

import java.io.Serializable;

/**
 * A tag that classifies lost and found items.
 */
public class TTag implements Serializable {
    /**
     * Set once by the constructor, with no setter.
     */
    private String name;

    public TTag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
