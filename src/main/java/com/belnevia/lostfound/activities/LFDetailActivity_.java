/*
 * Builds the detail screen on top of LFDetailActivity in a fixed order. Before super.onCreate,
 * onCreate swaps in this activity's ViewBinder, registers the activity as the content-view
 * listener and reads the "item" and "id" extras. It then restores the previous binder and sets the
 * layout. Setting the layout notifies the binder, which leads to findViews: it binds every view
 * field, attaches the claim, edit and delete handlers and ends with loadItem. Results from the
 * edit forms come back through onActivityResult, and IntentBuilder writes the same two extras that
 * readIntentExtras reads.
 */
package com.belnevia.lostfound.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.lostfound.customviews.LFPicGridView;
import com.belnevia.scc.api.open.lostfound.TLfItem;

import unnamed.ActivityLauncher;
import unnamed.ContentViewListener;
import unnamed.ResourceIds;
import unnamed.RuntimeHelper;
import unnamed.ViewBinder;
import unnamed.ViewFinder;

/**
 * Detail screen: reads the item or its id from the intent, binds the views, wires the claim,
 * edit and delete actions, and loads the item once the views are in place.
 */
public final class LFDetailActivity_ extends LFDetailActivity
        implements ViewFinder, ContentViewListener {

    /**
     * Binder owned by this activity; each setContentView overload notifies it, so findViews runs
     * against the layout just installed.
     */
    private final ViewBinder viewInjector = new ViewBinder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceCurrent returns the binder that was current before, and that binder is put back
        // right after super.onCreate, so this activity's binder is current only during field
        // injection and the parent's onCreate.
        ViewBinder previousBinder = ViewBinder.replaceCurrent(viewInjector);
        // Extras are read before super.onCreate, so item and id already hold their values when the
        // parent's onCreate runs.
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.replaceCurrent(previousBinder);
        // Set after super.onCreate, so the injected service exists when loadItem runs.
        setContentView(ResourceIds.layout.lf_activity_detail);
    }

    /**
     * Registers this activity as the content-view listener, then fills item and id from the
     * launching intent.
     */
    private void injectFields(Bundle savedInstanceState) {
        ViewBinder.registerListener(this);
        readIntentExtras();
    }

    /**
     * Each overload lets the platform install the view first and then notifies the binder; without
     * the notification the view fields stay unbound and loadItem is not reached.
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
     * Callers chain item or id on the returned builder and start it, as LFMyLostFoundActivity does
     * with item.
     */
    public static LFDetailActivity_.IntentBuilder builder(Context context) {
        return new LFDetailActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms below API level 5 do not route the back key to onBackPressed
        if (RuntimeHelper.getSdkVersion() < Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        // The event still reaches super.onKeyDown after the manual onBackPressed call.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void findViews(ViewFinder finder) {
        // Fields are all bound before any listener is attached, and each listener below is guarded
        // against null, so a layout that lacks one of these views still loads.
        bodyText = (TextView) finder.findViewById(ResourceIds.id.lf_detail_body);
        imagesLayout = finder.findViewById(ResourceIds.id.lf_detail_images_layout);
        picGridView = (LFPicGridView) finder.findViewById(ResourceIds.id.lf_detail_pic_grid);
        tagsLayout = finder.findViewById(ResourceIds.id.lf_detail_tags_layout);
        tagOne = (TextView) finder.findViewById(ResourceIds.id.lf_detail_tag_one);
        tagTwo = (TextView) finder.findViewById(ResourceIds.id.lf_detail_tag_two);
        tagThree = (TextView) finder.findViewById(ResourceIds.id.lf_detail_tag_three);
        locationLayout = finder.findViewById(ResourceIds.id.lf_detail_location_layout);
        addressLabel = (TextView) finder.findViewById(ResourceIds.id.lf_detail_address_label);
        locationText = (TextView) finder.findViewById(ResourceIds.id.lf_detail_location);
        timeLayout = finder.findViewById(ResourceIds.id.lf_detail_time_layout);
        timeLabel = (TextView) finder.findViewById(ResourceIds.id.lf_detail_time_label);
        timeText = (TextView) finder.findViewById(ResourceIds.id.lf_detail_time);
        depositoryLayout = finder.findViewById(ResourceIds.id.lf_detail_depository_layout);
        depositoryText = (TextView) finder.findViewById(ResourceIds.id.lf_detail_depository);
        contactLayout = finder.findViewById(ResourceIds.id.lf_detail_contact_layout);
        nameText = (TextView) finder.findViewById(ResourceIds.id.lf_detail_name);
        phoneText = (TextView) finder.findViewById(ResourceIds.id.lf_detail_phone);
        contactText = (TextView) finder.findViewById(ResourceIds.id.lf_detail_contact);
        claimHint = (TextView) finder.findViewById(ResourceIds.id.lf_detail_claim_hint);
        claimButton = (Button) finder.findViewById(ResourceIds.id.lf_detail_claim_btn);
        claimActionText = (TextView) finder.findViewById(ResourceIds.id.lf_detail_claim_action);
        ownerActionsLayout = finder.findViewById(ResourceIds.id.lf_detail_owner_actions);
        View editView = finder.findViewById(ResourceIds.id.lf_detail_edit);
        View deleteView = finder.findViewById(ResourceIds.id.lf_detail_delete);
        // One listener is shared, so both the claim button and the claim action text lead to
        // onClaimClick.
        View.OnClickListener claimListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LFDetailActivity_.this.onClaimClick();
            }
        };
        if (claimButton != null) {
            claimButton.setOnClickListener(claimListener);
        }
        if (claimActionText != null) {
            claimActionText.setOnClickListener(claimListener);
        }
        if (editView != null) {
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LFDetailActivity_.this.onEditClick();
                }
            });
        }
        if (deleteView != null) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LFDetailActivity_.this.onDeleteClick();
                }
            });
        }
        // Runs last, once every view field is bound.
        loadItem();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is the request code of the edit forms.
        if (requestCode == 0) {
            // onItemChanged receives the edit form's result code and data unchanged; other request
            // codes go only to super.
            onItemChanged(resultCode, data);
        }
    }

    /**
     * Only keys that are present overwrite the fields.
     */
    private void readIntentExtras() {
        // When the intent carries no extras at all, item and id keep whatever they held.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("item")) {
                item = (TLfItem) extras_.getSerializable("item");
            }
            if (extras_.containsKey("id")) {
                // The id extra must be a Long; IntentBuilder.id stores it as one.
                id = (Long) extras_.getSerializable("id");
            }
        }
    }

    /**
     * Re-reads the extras when the intent is replaced; fields whose keys are missing from the new
     * intent keep their earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Launcher preset with this activity's class; each extra setter returns the builder, so calls
     * can be chained.
     */
    public static class IntentBuilder extends ActivityLauncher<LFDetailActivity_.IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, LFDetailActivity_.class);
        }

        /** Keys must match the ones read in readIntentExtras: "item" and "id". */
        public LFDetailActivity_.IntentBuilder item(TLfItem item) {
            return super.putSerializableExtra("item", item);
        }

        public LFDetailActivity_.IntentBuilder id(Long id) {
            return super.putSerializableExtra("id", id);
        }
    }
}
