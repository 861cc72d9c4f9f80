/*
 * Horizontal title bar built in code: the constructor inflates the title_bar layout into itself,
 * wires the back and right views to a listener and starts in back-plus-title mode. setMode takes a
 * bit mask of MODE_ flags, and each flag shows or hides one view. A listener has to be set before
 * either view is clicked, because the click handlers call it directly.
 */
package com.belnevia.widget.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ResourceIds;

/**
 * Screen title bar: back button, title and a right action image. setMode picks which are shown.
 */
public class TitleBar extends LinearLayout {

    public interface OnActionChangedListener {
        void onBackKeyPressed();

        void onRightAction();
    }

    /**
     * Bit flags combined with |; for example MODE_BACK | MODE_TITLE = 1 | 2 = 3 shows back and
     * title and hides the right image.
     */
    private static final int MODE_BACK = 1;
    private static final int MODE_TITLE = 2;
    private static final int MODE_RIGHT = 4;

    private final TextView backView;
    private final TextView titleView;
    private final ImageView rightView;
    private OnActionChangedListener listener;

    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 48 dp to pixels, rounding to the nearest: at density 2.0 that is 96 + 0.5 =
        // 96.5, cast to 96; at 1.5 it is 72.5, cast to 72.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density + 0.5f));
        setBackgroundResource(ResourceIds.color.lf_title_bar_bg);
        LayoutInflater.from(context).inflate(ResourceIds.layout.title_bar, this, true);
        backView = (TextView) findViewById(ResourceIds.id.title_bar_back);
        titleView = (TextView) findViewById(ResourceIds.id.title_bar_title);
        rightView = (ImageView) findViewById(ResourceIds.id.title_bar_right);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackKeyPressed();
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightAction();
            }
        });
        setMode(MODE_BACK | MODE_TITLE);
    }

    public void setOnActionChangedListener(OnActionChangedListener l) {
        listener = l;
    }

    public void setTitleName(String title) {
        titleView.setText(title);
    }

    public void setTitleName(int resId) {
        titleView.setText(resId);
    }

    public void setMode(int mode) {
        // A hidden back or right view is GONE and takes no space, so the remaining views close up.
        backView.setVisibility((mode & MODE_BACK) != 0 ? VISIBLE : GONE);
        // The title keeps its space when hidden so the bar does not collapse.
        titleView.setVisibility((mode & MODE_TITLE) != 0 ? VISIBLE : INVISIBLE);
        rightView.setVisibility((mode & MODE_RIGHT) != 0 ? VISIBLE : GONE);
    }

    public void setRightActionImage(int drawableRes) {
        rightView.setImageResource(drawableRes);
    }
}
