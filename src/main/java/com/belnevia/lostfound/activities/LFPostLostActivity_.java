/*
 * Adds launch-time setup to the lost-item posting screen it extends. During onCreate, before the
 * parent runs, it fetches the item checker and copies the lfItem and isEdit launch extras into
 * inherited fields, so the parent's onCreate already sees them. Every setContentView overload then
 * notifies this activity's binder. findViews assigns the layout's views to inherited fields,
 * attaches the send, time and store click handlers, and finally calls bindData. The nested builder
 * writes the same two extra keys that readIntentExtras reads back.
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

public final class LFPostLostActivity_ extends LFPostLostActivity
    implements ViewFinder, ContentViewListener
{

    /**
     * Binder owned by this activity. It is made current only while onCreate runs, and it is
     * notified after each content change.
     */
    private final ViewBinder viewInjector;

    public LFPostLostActivity_()
    {
        viewInjector = new ViewBinder();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Fields are injected before super.onCreate, so itemChecker, lfItem and isEdit are already
        // set when the parent's onCreate runs. The previous binder is put back afterwards.
        ViewBinder previousBinder = ViewBinder.replaceCurrent(viewInjector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.replaceCurrent(previousBinder);
    }

    /**
     * Registers this activity as the content-view listener, gets the item checker for this
     * context, then loads the launch extras. It runs inside onCreate before the parent's onCreate.
     */
    private void injectFields(Bundle savedInstanceState)
    {
        ViewBinder.registerListener(this);
        itemChecker = ItemCheckerProvider.getInstance(this);
        readIntentExtras();
    }

    public void setContentView(int layoutResID)
    {
        // Each setContentView overload calls the binder only after the parent has installed the
        // new content, so later view lookups see the new hierarchy.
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

    /**
     * Start point for launching this screen: chain lfItem and isEdit on the returned builder
     * before starting it.
     */
    public static LFPostLostBuilder builder(Context context)
    {
        return new LFPostLostBuilder(context);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Older platforms do not route the back key to onBackPressed on their own.
        if (RuntimeHelper.getSdkVersion() < Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        // The key goes on to the parent in every case, so the return value always comes from the
        // default key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void findViews(ViewFinder finder)
    {
        // Any id missing from the current layout leaves its field null. The three click bindings
        // below are skipped for null views, so a layout without a send button simply has no send
        // action.
        tagMsg = (TextView)finder.findViewById(ResourceIds.id.lf_post_tag_msg);
        tagLayout = finder.findViewById(ResourceIds.id.lf_post_tag_layout);
        picGrid = (LFPicGridView)finder.findViewById(ResourceIds.id.lf_post_pic_grid);
        addressLabel = (TextView)finder.findViewById(ResourceIds.id.lf_post_item_name_address);
        phoneEdit = (EditText)finder.findViewById(ResourceIds.id.lf_post_item_value_phone);
        timeNameLabel = (TextView)finder.findViewById(ResourceIds.id.lf_post_item_name_time);
        timeValueText = (TextView)finder.findViewById(ResourceIds.id.lf_post_item_value_time);
        addressEdit = (EditText)finder.findViewById(ResourceIds.id.lf_post_item_value_address);
        timeLayout = finder.findViewById(ResourceIds.id.lf_post_time_layout);
        sendButton = (Button)finder.findViewById(ResourceIds.id.lf_post_send_btn);
        arrowView = finder.findViewById(ResourceIds.id.lf_post_arrow);
        storeText = (TextView)finder.findViewById(ResourceIds.id.lf_post_store_text);
        storeLayout = finder.findViewById(ResourceIds.id.lf_post_store_layout);
        addressLayout = finder.findViewById(ResourceIds.id.lf_post_address_layout);
        tagGrid = (LFTagGridView)finder.findViewById(ResourceIds.id.lf_post_tag_grid);
        storeButton = finder.findViewById(ResourceIds.id.lf_post_store_btn);
        phoneLabel = (TextView)finder.findViewById(ResourceIds.id.lf_post_item_name_phone);
        storeList = (LFStoreListView)finder.findViewById(ResourceIds.id.lf_post_store_list);
        descriptionEdit = (EditText)finder.findViewById(ResourceIds.id.lf_post_description_edit);
        phoneStar = (ImageView)finder.findViewById(ResourceIds.id.lf_post_star_phone);
        if (sendButton != null)
            sendButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onSendClick();
                }

            }
);
        if (timeLayout != null)
            timeLayout.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onTimeClick();
                }

            }
);
        if (storeButton != null)
            storeButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    showStoreList();
                }

            }
);
        // bindData runs last, after every view field is assigned and the listeners are attached.
        bindData();
    }

    /**
     * Only keys that are present overwrite fields. If the extras lack isEdit, isEdit keeps its
     * current value, and null extras change nothing.
     */
    private void readIntentExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null)
        {
            if (extras_.containsKey("lfItem"))
                lfItem = (TLfItem)extras_.getSerializable("lfItem");
            if (extras_.containsKey("isEdit"))
                isEdit = extras_.getBoolean("isEdit");
        }
    }

    public void setIntent(Intent newIntent)
    {
        // Replacing the intent reads the extras again, so lfItem and isEdit follow the new intent
        // wherever it carries those keys.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class LFPostLostBuilder extends ActivityLauncher<LFPostLostBuilder>
    {

        private Fragment fragment;

        @Override
        public void startForResult(int requestCode)
        {
            if (fragment != null)
                fragment.startActivityForResult(intent, requestCode);
            else
                super.startForResult(requestCode);
        }

        /**
         * Stored as a serializable extra under "lfItem", the same key readIntentExtras looks up.
         */
        public LFPostLostBuilder lfItem(TLfItem lfItem)
        {
            return super.putSerializableExtra("lfItem", lfItem);
        }

        /**
         * Stored under "isEdit", the key readIntentExtras reads back with getBoolean.
         */
        public LFPostLostBuilder isEdit(boolean isEdit)
        {
            return super.putBooleanExtra("isEdit", isEdit);
        }

        public LFPostLostBuilder(Context context)
        {
            // The intent targets this subclass, so the launched screen goes through the field
            // setup above.
            super(context, LFPostLostActivity_.class);
        }
    }

}
