/*
 * Wires up LFCreateActivity at runtime. onCreate makes its own ViewBinder current around
 * super.onCreate so that this activity is registered as its listener, then sets the
 * lf_create_activity layout. Every setContentView variant notifies the binder after the layout
 * changes. findViews looks up each view, attaches the click handlers that call the parent's
 * actions, and ends with fillDefaults. The nested IntentBuilder starts this screen, and
 * onActivityResult sends request code 0 to onPostResult.
 */
package com.belnevia.lostfound.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.lostfound.customviews.LFStoreListView;

import unnamed.ActivityLauncher;
import unnamed.ContentViewListener;
import unnamed.ResourceIds;
import unnamed.RuntimeHelper;
import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class LFCreateActivity_ extends LFCreateActivity
        implements ViewFinder, ContentViewListener {

    private final ViewBinder binder = new ViewBinder();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // replaceCurrent returns the previous binder. That binder is restored right after
        // super.onCreate, so this binder is current only for registration and the parent's
        // creation.
        ViewBinder oldBinder = ViewBinder.replaceCurrent(binder);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.replaceCurrent(oldBinder);
        // This resolves to the override below, which runs BaseActivity's title bar setup first and
        // then notifies the binder.
        setContentView(ResourceIds.layout.lf_create_activity);
    }

    private void injectState(android.os.Bundle savedInstanceState) {
        // savedInstanceState is not read here; this only registers the activity as the binder's
        // listener.
        ViewBinder.registerListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        binder.notifyViewChanged(this);
    }

    public static LFCreateActivity_.IntentBuilder builder(Context context) {
        return new LFCreateActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Older SDKs do not route the back key to onBackPressed themselves
        if (RuntimeHelper.getSdkVersion() < Build.VERSION_CODES.ECLAIR) {
            // Only the first key-down of a back press calls onBackPressed, not the repeats.
            // super.onKeyDown still runs afterwards.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void findViews(ViewFinder finder) {
        // A lookup can return null if the layout lacks the id, so each click listener below is
        // attached only to a view that was found.
        storeButtonLayout = (LinearLayout) finder.findViewById(ResourceIds.id.lf_post_store_btn);
        saveLostButton = (Button) finder.findViewById(ResourceIds.id.lf_save_lost_btn);
        storeText = (TextView) finder.findViewById(ResourceIds.id.lf_post_store_text);
        lostButton = (Button) finder.findViewById(ResourceIds.id.lf_lost_btn);
        phoneEdit = (EditText) finder.findViewById(ResourceIds.id.lf_my_phone);
        storeListView = (LFStoreListView) finder.findViewById(ResourceIds.id.lf_post_store_list);
        mineButton = (Button) finder.findViewById(ResourceIds.id.lf_mine_btn);
        cardNameEdit = (EditText) finder.findViewById(ResourceIds.id.lf_card_name);
        cardNoEdit = (EditText) finder.findViewById(ResourceIds.id.lf_card_no);
        foundButton = (Button) finder.findViewById(ResourceIds.id.lf_found_btn);
        if (saveLostButton != null) {
            saveLostButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LFCreateActivity_.this.submit();
                }
            });
        }
        if (lostButton != null) {
            lostButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LFCreateActivity_.this.openLostPost();
                }
            });
        }
        if (mineButton != null) {
            mineButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LFCreateActivity_.this.openMyLostFound();
                }
            });
        }
        if (foundButton != null) {
            foundButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LFCreateActivity_.this.openFoundPost();
                }
            });
        }
        if (storeButtonLayout != null) {
            storeButtonLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LFCreateActivity_.this.showStoreList();
                }
            });
        }
        // Runs after all lookups because it writes to phoneEdit and storeListView. Unlike the
        // listeners, it is not guarded against missing views.
        fillDefaults();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one openLostPost and openFoundPost use. Other codes are ignored.
        switch (requestCode) {
            case 0:
                onPostResult(resultCode);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder
            extends ActivityLauncher<LFCreateActivity_.IntentBuilder> {

        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, LFCreateActivity_.class);
        }

        /**
         * When a fragment is set, the result is delivered to that fragment; otherwise
         * ActivityLauncher starts the screen from its context.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }
    }
}
