package com.belnevia.msc.core.beans;

/**
 * A push message as the server sends it in JSON.
 */
public class PushMsgBean {
    /**
     * No setters: title and content stay null unless the JSON parser fills them.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
