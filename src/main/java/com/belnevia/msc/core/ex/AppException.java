package com.belnevia.msc.core.ex;

/**
 * An error that the server reports for a request.
 */
public class AppException extends Exception {

    /**
     * Checked exception, so callers must catch or declare it.
     */
    public AppException(String message) {
        super(message);
    }
}
