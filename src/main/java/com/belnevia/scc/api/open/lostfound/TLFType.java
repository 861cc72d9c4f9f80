package com.belnevia.scc.api.open.lostfound;

/**
 * Kind of post: a normal lost or found item, or a found campus card.
 */
public enum TLFType {
    /**
     * NORMAL is what TLfItem starts with when no type is set.
     */
    NORMAL, CARD_PAPER
}
