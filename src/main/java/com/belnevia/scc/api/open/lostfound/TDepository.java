package com.belnevia.scc.api.open.lostfound;

import java.io.Serializable;

/**
 * A storage point where found items are kept.
 */
public class TDepository implements Serializable {
    /**
     * No serialVersionUID, so Java derives one from the class shape.
     */
    private String location;

    public TDepository(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
