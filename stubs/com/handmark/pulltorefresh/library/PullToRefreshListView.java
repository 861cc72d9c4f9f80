// Stand-in for the pull-to-refresh library's PullToRefreshListView (com.handmark.pulltorefresh).
// Not the real library: a ListView inside the small PullToRefreshBase stand-in, written from the
// app's calls. Besides the pull gestures it loads more when the list is scrolled to its end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private AbsListView.OnScrollListener userScrollListener;

    // Forwards scroll callbacks and asks for more once the last item is visible
    private final AbsListView.OnScrollListener innerScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                start(false);
            }
        }
    };

    public PullToRefreshListView(Context context) {
        super(context);
        getRefreshableView().setOnScrollListener(innerScrollListener);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(innerScrollListener);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout attributes (id, padding, ...) belong to this wrapper, not to the inner list
        return new ListView(context);
    }

    /** Whether more data can be loaded (pull-up or reaching the end). Initially true. */
    public void setMore(boolean more) {
        this.more = more;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }
}
