/*
 * Prepares the search screen it extends and wires it up. Before the parent's onCreate, it resolves
 * the "all" tag label, gets the data manager and pager, reads isFound and registers a receiver for
 * "action_data_changed". After the parent runs, it sets the layout; the view lookup wires the
 * click and editor handlers, then calls setup. Searches are posted to a main-looper handler with a
 * 500 ms delay, and onDestroy unregisters the receiver and drops pending posts. The builders start
 * this screen from a context or from a fragment.
 */
package com.belnevia.lostfound.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.lostfound.customviews.LFTagGridView;
import com.belnevia.widget.views.DynamicEmptyView;

import unnamed.ActivityLauncher;
import unnamed.ContentViewListener;
import unnamed.DataManagerProvider;
import unnamed.PagerProvider;
import unnamed.ResourceIds;
import unnamed.RuntimeHelper;
import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class LFSearchActivity_ extends LFSearchActivity
    implements ViewFinder, ContentViewListener
{

    private final ViewBinder viewInjector;
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Forwards each "action_data_changed" broadcast to onDataChanged, which patches the matching
     * row.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent)
        {
            onDataChanged(context, intent);
        }

    }
;
    /**
     * Bound to the main looper, so delayed searches run on the UI thread whichever thread calls
     * search.
     */
    private Handler handler;

    public LFSearchActivity_()
    {
        handler = new Handler(Looper.getMainLooper());
        viewInjector = new ViewBinder();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        ViewBinder previousBinder = ViewBinder.replaceCurrent(viewInjector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.replaceCurrent(previousBinder);
        // The layout is set after the parent's onCreate and after the earlier binder is restored.
        // This call goes through the override below, which notifies this activity's own binder.
        setContentView(ResourceIds.layout.lf_activity_more_search);
    }

    private void injectFields(Bundle savedInstanceState)
    {
        ViewBinder.registerListener(this);
        // Resolved before any tag load, so loadTags and the "all" filter check compare against the
        // same string.
        allTagLabel = getResources().getString(ResourceIds.string.lf_search_tag_all);
        dataManager = DataManagerProvider.getInstance(this);
        pager = PagerProvider.getInstance(this);
        readIntentExtras();
        intentFilter.addAction("action_data_changed");
        // Registered during onCreate, so change broadcasts reach the list even while the screen is
        // paused. This differs from the event subscription, which is live only while resumed.
        // Pairs with the unregister in onDestroy.
        registerReceiver(resultReceiver, intentFilter);
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    public static LFSearchBuilder builder(Context context)
    {
        return new LFSearchBuilder(context);
    }

    /**
     * The fragment form keeps the fragment, so startForResult delivers the result to that
     * fragment.
     */
    public static LFSearchBuilder builder(Fragment fragment)
    {
        return new LFSearchBuilder(fragment);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Older platforms do not route the back key to onBackPressed on their own.
        if (RuntimeHelper.getSdkVersion() < Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void findViews(ViewFinder finder)
    {
        // Ids missing from the layout leave their fields null, and the listeners below are then
        // skipped.
        cancelView = (TextView)finder.findViewById(ResourceIds.id.search_cancel);
        dynamicEmptyView = (DynamicEmptyView)finder.findViewById(ResourceIds.id.lf_dynamicEmptyView);
        resultList = (PullToRefreshListView)finder.findViewById(ResourceIds.id.lf_search_list);
        tagGrid = (LFTagGridView)finder.findViewById(ResourceIds.id.lf_post_tag_grid);
        keywordEdit = (EditText)finder.findViewById(ResourceIds.id.search_content);
        deleteView = (ImageView)finder.findViewById(ResourceIds.id.search_delete);
        actionView = (ImageView)finder.findViewById(ResourceIds.id.search_action);
        if (actionView != null)
            actionView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    submitSearch();
                }

            }
);
        if (cancelView != null)
            cancelView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    closeSearch();
                }

            }
);
        if (deleteView != null)
            deleteView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clearKeyword();
                }

            }
);
        if (keywordEdit != null)
            keywordEdit.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
                {
                    onSearchEditorAction(textView, actionId);
                    // Returns true for every action, so the editor's default handling is consumed
                    // even when the action is not a search.
                    return true;
                }

            }
);
        // setup runs only after every view field is assigned, since it uses tagGrid, resultList
        // and the adapter's list.
        setup();
    }

    private void readIntentExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        // If the extra is absent, isFound keeps its default of found.
        if (extras_ != null && extras_.containsKey("isFound"))
            isFound = extras_.getBoolean("isFound");
    }

    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public void onDestroy()
    {
        // Unregistering here pairs with the registration in injectFields. Searches still
        // waiting for their delay are dropped with the screen.
        unregisterReceiver(resultReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Runs the search on the main thread after a short delay.
    @Override
    public void search(final boolean refresh)
    {
        // Every call is queued separately, including refresh, load-more and tag changes. Only
        // onDestroy cancels earlier ones, so quick repeats all run, each 500 ms later.
        handler.postDelayed(new Runnable() {

            public void run()
            {
                // The qualified super call reaches the parent's search. Calling search here would
                // queue another delayed post instead of searching.
                LFSearchActivity_.super.search(refresh);
            }

        }, 500L);
    }

    public static class LFSearchBuilder extends ActivityLauncher<LFSearchBuilder>
    {

        private Fragment fragment;

        @Override
        public void startForResult(int requestCode)
        {
            // fragment is set only by the fragment constructor. In that case the fragment starts
            // the activity and receives the result; otherwise the base launcher starts it.
            if (fragment != null)
                fragment.startActivityForResult(intent, requestCode);
            else
                super.startForResult(requestCode);
        }

        public LFSearchBuilder isFound(boolean isFound)
        {
            // Written under "isFound", the key readIntentExtras reads back.
            return super.putBooleanExtra("isFound", isFound);
        }

        public LFSearchBuilder(Context context)
        {
            super(context, LFSearchActivity_.class);
        }

        public LFSearchBuilder(Fragment fragment)
        {
            // The fragment's activity serves as the context for building the intent.
            super(fragment.getActivity(), LFSearchActivity_.class);
            this.fragment = fragment;
        }
    }

}
