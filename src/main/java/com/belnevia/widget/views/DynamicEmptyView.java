/*
 * Centered TextView that a list shows when it has no rows; each method only swaps the text, so
 * whichever was called last decides what is shown.
 */
package com.belnevia.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.ResourceIds;

/**
 * Empty view of a list: shows loading, error, or a quiet "nothing here" text.
 */
public class DynamicEmptyView extends TextView {

    public DynamicEmptyView(Context context) {
        this(context, null);
    }

    public DynamicEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super so it overrides any gravity that came from XML attributes.
        setGravity(Gravity.CENTER);
    }

    public void showLoading() {
        setText(ResourceIds.string.dynamic_loading);
    }

    public void showError() {
        setText(ResourceIds.string.dynamic_error);
    }

    public void setEmptyQuietView(int stringRes) {
        setText(stringRes);
    }
}
