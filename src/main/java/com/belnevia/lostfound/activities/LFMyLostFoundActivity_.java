/*
 * Supplies LFMyLostFoundActivity's dependencies and views. injectFields runs before
 * super.onCreate: it sets dataManager and pager and registers a receiver for the
 * "action_data_changed" broadcast, which forwards to onDataChanged, and onDestroy unregisters it.
 * Setting the layout notifies the binder, which calls findViews to bind the list and the empty
 * view and then setup, which starts the first load.
 */
package com.belnevia.lostfound.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.widget.views.DynamicEmptyView;

import unnamed.ActivityLauncher;
import unnamed.ContentViewListener;
import unnamed.DataManagerProvider;
import unnamed.PagerProvider;
import unnamed.ResourceIds;
import unnamed.RuntimeHelper;
import unnamed.ViewBinder;
import unnamed.ViewFinder;

/**
 * Wires views, the list parts and a data-changed receiver into LFMyLostFoundActivity.
 */
public final class LFMyLostFoundActivity_ extends LFMyLostFoundActivity
        implements ViewFinder, ContentViewListener {

    private final ViewBinder viewInjector = new ViewBinder();
    private final IntentFilter intentFilter = new IntentFilter();
    private final BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDataChanged(context, intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's binder is current only while fields are injected and the parent's
        // onCreate runs; the previous binder is restored afterwards.
        ViewBinder previousBinder = ViewBinder.replaceCurrent(viewInjector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.replaceCurrent(previousBinder);
        // Setting the layout is the step that leads to findViews and the first load, so it comes
        // after the parent's onCreate.
        setContentView(ResourceIds.layout.lf_activity_my);
    }

    private void injectFields(Bundle savedInstanceState) {
        ViewBinder.registerListener(this);
        // Both instances are obtained from their providers with this activity as the context.
        dataManager = DataManagerProvider.getInstance(this);
        pager = PagerProvider.getInstance(this);
        intentFilter.addAction("action_data_changed");
        // Paired with the unregistration in onDestroy.
        registerReceiver(dataChangedReceiver, intentFilter);
    }

    /**
     * Each overload notifies the binder after the platform installs the view, which triggers
     * findViews.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    public static LFMyLostFoundActivity_.IntentBuilder builder(Context context) {
        return new LFMyLostFoundActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms below API level 5 do not route the back key to onBackPressed
        if (RuntimeHelper.getSdkVersion() < Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        // The event still goes on to super.onKeyDown after the manual back handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void findViews(ViewFinder finder) {
        resultList = (PullToRefreshListView) finder.findViewById(ResourceIds.id.lf_my_list);
        dynamicEmptyView = (DynamicEmptyView) finder.findViewById(ResourceIds.id.lf_my_empty);
        // setup uses both views, so the layout must contain them.
        setup();
    }

    @Override
    public void onDestroy() {
        // Ends the registration made in injectFields, before the platform's own teardown.
        unregisterReceiver(dataChangedReceiver);
        super.onDestroy();
    }

    /**
     * Launcher preset with this activity's class; the screen reads no extras.
     */
    public static class IntentBuilder extends ActivityLauncher<LFMyLostFoundActivity_.IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, LFMyLostFoundActivity_.class);
        }
    }
}
