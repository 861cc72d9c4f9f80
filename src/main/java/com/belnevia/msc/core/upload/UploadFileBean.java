package com.belnevia.msc.core.upload;

/**
 * One file stored by the upload server, as its JSON answer gives it.
 */
public class UploadFileBean {
    /**
     * Boxed Long, so it is null when the answer has no id.
     */
    private Long id;

    public Long getId() {
        return id;
    }
}
