/*
 * Shows the user's own lost-and-found posts as a paged pull-to-refresh list. setup runs once the
 * views are bound: it attaches the adapter and pull handlers and starts the first load. load pages
 * through the service with a cursor kept in pager, replacing the rows on a refresh and appending
 * them otherwise. While the screen is resumed, row taps arrive as TLfItem events on the default
 * EventBus and open the detail screen, and a data-changed broadcast reloads from the first page.
 */
package com.belnevia.lostfound.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.scc.api.open.lostfound.TLfItem;
import com.belnevia.scc.api.open.lostfound.TLfItemPage;
import com.belnevia.scc.api.open.lostfound.TLostFoundService;
import com.belnevia.widget.titlebar.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Receiver;

import unnamed.DataManager;
import unnamed.ItemAdapter;
import unnamed.Pager;
import unnamed.ResourceIds;
import unnamed.ThemeHelper;

/**
 * Lists the user's own posts, found and lost, newest first. A tap opens the detail screen.
 */
public class LFMyLostFoundActivity extends BaseActivity {

    /**
     * The list, empty view, data manager and pager are filled in by LFMyLostFoundActivity_ before
     * setup runs.
     */
    PullToRefreshListView resultList;

    DynamicEmptyView dynamicEmptyView;

    DataManager dataManager;

    Pager pager;

    private ItemAdapter adapter;

    @Inject
    TLostFoundService.AsyncIface lostFoundService;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(ResourceIds.string.lf_my_title);
        titleBar.setBackgroundResource(ThemeHelper.getTitleBarBackground(this));
    }

    /**
     * Pull-down reloads from the first page; pull-up fetches the next page after the stored
     * cursor.
     */
    void setup() {
        resultList.setEmptyView(dynamicEmptyView);
        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(false);
            }
        });
        adapter = new ItemAdapter(this, dataManager.getViewTypes());
        resultList.getRefreshableView().setAdapter(adapter);
        load(true);
    }

    void load(final boolean refresh) {
        dynamicEmptyView.showLoading();
        // A refresh restarts the cursor and turns pulling up for more back on before the request
        // goes out.
        if (refresh) {
            pager.reset();
            resultList.setMore(true);
        }
        lostFoundService.getMyLfItems(pager.getCursor(), pager.getPageSize(), new Callback<TLfItemPage>() {
            @Override
            public void onComplete(TLfItemPage result) {
                super.onComplete(result);
                // Rows are cleared only once the reply arrives, so a failed refresh leaves the old
                // rows in place.
                if (refresh) {
                    adapter.clearItems();
                }
                // A short page is the last one.
                if (result.getItems().size() < pager.getPageSize()) {
                    // With a page size of 20, a reply of 7 items turns off pulling up, while a
                    // reply of exactly 20 leaves it on even if no more exist.
                    resultList.setMore(false);
                }
                // The cursor from this reply becomes the start of the next page request.
                pager.setCursor(result.getCursor());
                adapter.addItems(dataManager.toItemEntities(result.getItems()));
                adapter.notifyDataSetChanged();
                // The no-content message is set after each success, so an empty result shows it
                // instead of the loading state.
                dynamicEmptyView.setEmptyQuietView(ResourceIds.string.lf_my_no_content);
                resultList.onRefreshComplete();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                dynamicEmptyView.showError();
                resultList.onRefreshComplete();
            }
        });
    }

    /** A post changed elsewhere (edited, claimed, deleted): the list is loaded again. */
    @Receiver(actions = "action_data_changed")
    protected void onDataChanged(Context context, Intent intent) {
        load(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering only while resumed means only the visible screen reacts to row taps.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each TLfItem posted while the screen is registered, such as from an
     * LFItemView tap.
     */
    public void onEvent(TLfItem event) {
        LFDetailActivity_.builder(this).item(event).start();
    }
}
