/*
 * Builds one clickable text row for each name in the model's list, inside this vertical layout,
 * and reports taps to the registered listener. setModel must be called before bindView, and
 * setOnStoreClickListener before the first tap.
 */
package com.belnevia.lostfound.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import github.chenupt.multiplemodel.SimpleItemEntity;

import java.util.List;

import unnamed.ResourceIds;

/**
 * Vertical list of depository names, one clickable row each. Entry 0 is the prompt and reports an
 * empty name.
 */
public class LFStoreListView extends LinearLayout {

    /**
     * Holder for the names; entry 0 is displayed like the others but reported differently.
     */
    public static class StoreModel {
        private List<String> list;

        public void setList(List<String> list) {
            this.list = list;
        }

        public List<String> getList() {
            return list;
        }
    }

    public interface OnStoreClickListener {
        void onStoreClick(String name);
    }

    private SimpleItemEntity<StoreModel> model;
    private OnStoreClickListener listener;

    public LFStoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setModel(SimpleItemEntity<StoreModel> model) {
        this.model = model;
    }

    public void setOnStoreClickListener(OnStoreClickListener l) {
        listener = l;
    }

    public void bindView() {
        // Earlier rows are cleared first, so calling bindView again after a model change does not
        // duplicate them.
        removeAllViews();
        List<String> names = model.getContent().getList();
        // 12 dp of padding, in pixels, on every side of each row.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.size(); i++) {
            // Row 0 shows its own text but reports an empty name: with names ["Choose", "Hall A"],
            // taps report "" and "Hall A".
            final String name = i == 0 ? "" : names.get(i);
            TextView row = new TextView(getContext());
            row.setText(names.get(i));
            row.setPadding(pad, pad, pad, pad);
            row.setBackgroundResource(ResourceIds.drawable.widget_row_bg);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStoreClick(name);
                }
            });
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
