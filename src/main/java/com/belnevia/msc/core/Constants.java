package com.belnevia.msc.core;

import java.text.SimpleDateFormat;

/**
 * Constants shared by the app's screens.
 */
public final class Constants {

    /** Formats dates, given as a Date or as milliseconds, as yyyy-MM-dd. */
    public static final SimpleDateFormat BIRTHDAY_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Holds only static members and is never instantiated.
     */
    private Constants() {
    }
}
