package com.belnevia.scc.api.type;

/**
 * Status of a server record; a record without a status is a normal one.
 */
public enum TStatus {
    /**
     * Compare status with DELETED; a null status is not DELETED.
     */
    DELETED
}
