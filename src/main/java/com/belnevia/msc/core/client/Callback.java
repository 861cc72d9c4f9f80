package com.belnevia.msc.core.client;

import android.util.Log;

import com.belnevia.msc.core.ex.AppException;

/**
 * Receives a server answer. Override what you need; an AppException is handed on to
 * onError(Exception) unless that overload is overridden too.
 */
public class Callback<T> {

    public void onComplete(T result) {
    }

    public void onError(Exception ex) {
        Log.w("Callback", "request failed", ex);
    }

    /**
     * Overloads are picked at compile time, so an AppException argument lands here; the cast
     * forwards it to the general handler.
     */
    public void onError(AppException ex) {
        onError((Exception) ex);
    }
}
