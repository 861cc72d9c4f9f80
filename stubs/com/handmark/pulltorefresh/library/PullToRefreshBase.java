// Stand-in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh).
// Not the real library: a small vertical LinearLayout written from the app's calls. It has no
// header/footer animation; it only recognises the pull gestures and reports them.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds one refreshable view. A downward drag of 60dp while the view is at its top asks for a
 * refresh (onPullDownToRefresh); an upward one at its bottom asks for more (onPullUpToRefresh),
 * while more data is available.
 * Only one request runs at a time, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        /** Pull-down: refresh. */
        void onPullDownToRefresh(PullToRefreshBase<V> base);

        /** Pull-up: load more. */
        void onPullUpToRefresh(PullToRefreshBase<V> base);
    }

    private final T refreshableView;
    private OnRefreshListener2<T> refreshListener;
    private boolean busy;
    private float downY;

    /** Whether pulling up (or reaching the end) may load more. */
    boolean more = true;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener = listener;
    }

    /** Ends the running refresh or load-more, so the next one may start. */
    public void onRefreshComplete() {
        busy = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps the gesture when no child took its down event.
        return trackPull(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /** Returns true once the gesture became a pull, which then belongs to this layout. */
    private boolean trackPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            float pull = 60 * getResources().getDisplayMetrics().density;
            if (dy > pull && !refreshableView.canScrollVertically(-1)) {
                start(true);
                return true;
            }
            if (dy < -pull && !refreshableView.canScrollVertically(1)) {
                start(false);
                return true;
            }
        }
        return false;
    }

    /** Starts a refresh, or a load-more while more is available, unless one is running. */
    void start(boolean refresh) {
        if (busy || refreshListener == null || !refresh && !more) {
            return;
        }
        busy = true;
        if (refresh) {
            refreshListener.onPullDownToRefresh(this);
        } else {
            refreshListener.onPullUpToRefresh(this);
        }
    }
}
