/*
 * Turns the found-item screen into a launchable activity by injecting its collaborators and views.
 * In onCreate it installs its own ViewBinder, assigns itemChecker and reads the isEdit and lfItem
 * extras before the parent onCreate sets the layout. Each setContentView override then notifies
 * the binder. findViews assigns every view field, attaches the store, send and time click
 * handlers, and finishes with bindData, so binding sees both views and extras. IntentBuilder
 * builds the launching intent with the same extra keys that readIntentExtras reads.
 */
package com.belnevia.lostfound.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.lostfound.customviews.LFPicGridView;
import com.belnevia.lostfound.customviews.LFStoreListView;
import com.belnevia.lostfound.customviews.LFTagGridView;
import com.belnevia.scc.api.open.lostfound.TLfItem;

import unnamed.ActivityLauncher;
import unnamed.ContentViewListener;
import unnamed.ItemCheckerProvider;
import unnamed.ResourceIds;
import unnamed.RuntimeHelper;
import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class LFPostFoundActivity_
    extends LFPostFoundActivity
    implements ViewFinder, ContentViewListener
{


    /**
     * Binder owned by this instance; it is made current only while onCreate runs.
     */
    private final ViewBinder viewInjector = new ViewBinder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous binder is saved and restored after the parent onCreate, so this instance's
        // binder is current only during creation.
        ViewBinder previousInjector = ViewBinder.replaceCurrent(viewInjector);
        injectAndInit(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.replaceCurrent(previousInjector);
    }

    /**
     * Must run before the parent onCreate so isEdit, lfItem and itemChecker are set before the
     * layout is inflated and bound.
     */
    private void injectAndInit(Bundle savedInstanceState) {
        ViewBinder.registerListener(this);
        itemChecker = ItemCheckerProvider.getInstance(this);
        readIntentExtras();
    }

    /**
     * All three setContentView variants notify the binder after the layout is attached, so views
     * can be looked up.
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

    /**
     * Entry point for starting this screen with typed extras.
     */
    public static LFPostFoundActivity_.IntentBuilder intentBuilder(Context context) {
        return new LFPostFoundActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms below API level 5 do not route the back key to onBackPressed
        if (RuntimeHelper.getSdkVersion() < Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every field is assigned before the click handlers and before bindData, which dereferences
     * the views. Handlers are attached only when the view exists in the layout.
     */
    @Override
    public void findViews(ViewFinder finder) {
        addressLayout = finder.findViewById(ResourceIds.id.lf_post_address_layout);
        sendButton = ((Button) finder.findViewById(ResourceIds.id.lf_post_send_btn));
        arrowView = finder.findViewById(ResourceIds.id.lf_post_arrow);
        timeLayout = finder.findViewById(ResourceIds.id.lf_post_time_layout);
        tagLayout = finder.findViewById(ResourceIds.id.lf_post_tag_layout);
        picGrid = ((LFPicGridView) finder.findViewById(ResourceIds.id.lf_post_pic_grid));
        addressEdit = ((EditText) finder.findViewById(ResourceIds.id.lf_post_item_value_address));
        descriptionEdit = ((EditText) finder.findViewById(ResourceIds.id.lf_post_description_edit));
        tagMsg = ((TextView) finder.findViewById(ResourceIds.id.lf_post_tag_msg));
        storeButton = finder.findViewById(ResourceIds.id.lf_post_store_btn);
        phoneStar = ((ImageView) finder.findViewById(ResourceIds.id.lf_post_star_phone));
        timeNameLabel = ((TextView) finder.findViewById(ResourceIds.id.lf_post_item_name_time));
        timeValueText = ((TextView) finder.findViewById(ResourceIds.id.lf_post_item_value_time));
        storeLayout = finder.findViewById(ResourceIds.id.lf_post_store_layout);
        storeList = ((LFStoreListView) finder.findViewById(ResourceIds.id.lf_post_store_list));
        storeText = ((TextView) finder.findViewById(ResourceIds.id.lf_post_store_text));
        phoneLabel = ((TextView) finder.findViewById(ResourceIds.id.lf_post_item_name_phone));
        tagGrid = ((LFTagGridView) finder.findViewById(ResourceIds.id.lf_post_tag_grid));
        addressLabel = ((TextView) finder.findViewById(ResourceIds.id.lf_post_item_name_address));
        phoneEdit = ((EditText) finder.findViewById(ResourceIds.id.lf_post_item_value_phone));
        {
            View view = finder.findViewById(ResourceIds.id.lf_post_store_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LFPostFoundActivity_.this.showStoreList();
                    }
                });
            }
        }
        {
            View view = finder.findViewById(ResourceIds.id.lf_post_send_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LFPostFoundActivity_.this.onSendClick();
                    }
                });
            }
        }
        {
            View view = finder.findViewById(ResourceIds.id.lf_post_time_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LFPostFoundActivity_.this.onTimeClick();
                    }
                });
            }
        }
        bindData();
    }

    /**
     * Missing keys leave the fields at their current values; for a new post that means isEdit
     * stays false and lfItem null until initViews creates it.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("isEdit")) {
                isEdit = extras_.getBoolean("isEdit");
            }
            if (extras_.containsKey("lfItem")) {
                lfItem = ((TLfItem) extras_.getSerializable("lfItem"));
            }
        }
    }

    /**
     * Re-reads the extras so isEdit and lfItem follow the new intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Wraps a launch intent carrying the "isEdit" and "lfItem" extras.
     */
    public static class IntentBuilder
        extends ActivityLauncher<LFPostFoundActivity_.IntentBuilder>
    {

        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, LFPostFoundActivity_.class);
        }

        /**
         * Starts through the fragment when one is set, so the fragment receives the result;
         * otherwise it uses the default launch.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        public LFPostFoundActivity_.IntentBuilder isEdit(boolean isEdit) {
            return super.putBooleanExtra("isEdit", isEdit);
        }

        public LFPostFoundActivity_.IntentBuilder lfItem(TLfItem lfItem) {
            return super.putSerializableExtra("lfItem", lfItem);
        }

    }

}
