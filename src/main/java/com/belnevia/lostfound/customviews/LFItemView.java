/*
 * Shows one lost-and-found post as a list row and turns a tap into an EventBus event. The
 * constructor inflates the row layout and looks up its text views once. setModel must run before
 * bindView or a tap, since both read the stored model's content.
 */
package com.belnevia.lostfound.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.core.Constants;
import com.belnevia.scc.api.open.lostfound.TLfItem;

import de.greenrobot.event.EventBus;

import github.chenupt.multiplemodel.SimpleItemEntity;

import unnamed.ResourceIds;

/**
 * List row for one TLfItem: body, location, date and a claimed mark. A tap posts the item on the
 * default EventBus.
 */
public class LFItemView extends LinearLayout {

    private final TextView bodyText;
    private final TextView locationText;
    private final TextView timeText;
    private final TextView claimedText;
    private SimpleItemEntity<TLfItem> model;

    public LFItemView(Context context) {
        this(context, null);
    }

    public LFItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(ResourceIds.drawable.widget_row_bg);
        // The row layout is inflated into this view itself, so the lookups below find its
        // children.
        LayoutInflater.from(context).inflate(ResourceIds.layout.lf_item_view, this, true);
        bodyText = (TextView) findViewById(ResourceIds.id.lf_item_body);
        locationText = (TextView) findViewById(ResourceIds.id.lf_item_location);
        timeText = (TextView) findViewById(ResourceIds.id.lf_item_time);
        claimedText = (TextView) findViewById(ResourceIds.id.lf_item_claimed);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted TLfItem goes to whichever screen is registered, such as
                // LFMyLostFoundActivity, which opens the detail screen.
                EventBus.getDefault().post(model.getContent());
            }
        });
    }

    public void setModel(SimpleItemEntity<TLfItem> model) {
        this.model = model;
    }

    public void bindView() {
        TLfItem item = model.getContent();
        bodyText.setText(item.getBody());
        locationText.setText(item.getLocation());
        // A time of 0 shows an empty date; any other value is taken as milliseconds and formatted.
        timeText.setText(item.getTime() != 0 ? Constants.BIRTHDAY_DATE_FORMAT.format(item.getTime()) : "");
        // GONE rather than INVISIBLE, so the mark takes no space in unclaimed rows.
        claimedText.setVisibility(item.isClaimed() ? View.VISIBLE : View.GONE);
    }
}
