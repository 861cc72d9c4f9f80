/*
 * Serializable data holder for one lost or found post, read and written through plain getters and
 * setters that check nothing. Because it and its enum fields are serializable, a whole item, lists
 * included, can be copied with Java serialization, as long as the lists it holds are serializable
 * too.
 */
package com.belnevia.scc.api.open.lostfound;

import com.belnevia.scc.api.type.TStatus;

import java.io.Serializable;
import java.util.List;

/**
 * A lost or found post. time is in milliseconds, 0 when none was given; type defaults to NORMAL.
 */
public class TLfItem implements Serializable {
    /**
     * Server id of the post; it is 0 until set, and entries in a list are matched to an item by
     * this id.
     */
    private long id;
    private String body;
    private String contact;
    private String location;
    private String depository;
    private long time;
    private boolean isFound;
    private boolean isMy;
    private boolean claimed;
    private String cardNo;
    private String cardCName;
    /**
     * Defaults to NORMAL so an item built without a type still has one; setType(null) overrides
     * that default.
     */
    private TLFType type = TLFType.NORMAL;
    /**
     * Null for a normal record; DELETED is the only other value.
     */
    private TStatus status;
    /**
     * Picture ids; may be null, which the form comparison treats the same as an empty list.
     */
    private List<Long> imgs;
    /**
     * May be null, which the form comparison treats the same as an empty list.
     */
    private List<String> tags;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDepository() {
        return depository;
    }

    public void setDepository(String depository) {
        this.depository = depository;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Named isIsFound because the field is isFound, so bean tools that derive names from accessors
     * see a property called isFound.
     */
    public boolean isIsFound() {
        return isFound;
    }

    public void setIsFound(boolean isFound) {
        this.isFound = isFound;
    }

    public boolean isIsMy() {
        return isMy;
    }

    public void setIsMy(boolean isMy) {
        this.isMy = isMy;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardCName() {
        return cardCName;
    }

    public void setCardCName(String cardCName) {
        this.cardCName = cardCName;
    }

    public TLFType getType() {
        return type;
    }

    public void setType(TLFType type) {
        this.type = type;
    }

    public TStatus getStatus() {
        return status;
    }

    public void setStatus(TStatus status) {
        this.status = status;
    }

    public List<Long> getImgs() {
        return imgs;
    }

    public void setImgs(List<Long> imgs) {
        this.imgs = imgs;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
