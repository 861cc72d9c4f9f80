/*
 * Draws tags as equal-width cells in rows and tracks which ones are selected. setModel takes the
 * configuration and a copy of the initial selection, and bindView builds the rows.
 * refreshSelection marks each cell by matching its text against the selection. A tap goes through
 * onTagClick, which updates the selection in an editable grid and then tells the listener;
 * setSelectList replaces the selection from outside.
 */
package com.belnevia.lostfound.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import github.chenupt.multiplemodel.SimpleItemEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceIds;

/**
 * Tags in rows of columnCount equal-width cells. The grid keeps its own copy of the selection;
 * only an editable grid changes it on a tap, but every tap is reported to the listener.
 */
public class LFTagGridView extends LinearLayout {

    /**
     * Defaults: at most 8 tags in 4 columns, single select, not editable.
     */
    public static class TagModel {
        private List<String> tagList;
        private List<String> selectList;
        private int maxCount = 8;
        private int columnCount = 4;
        private boolean multiSelect;
        private boolean editable;

        public void setTagList(List<String> tagList) {
            this.tagList = tagList;
        }

        public void setSelectList(List<String> selectList) {
            this.selectList = selectList;
        }

        /** How many tags are shown at most. */
        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        public void setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(boolean isChecked, String name);
    }

    private TagModel model;
    /**
     * Selection owned by the grid, kept in the order the tags were selected.
     */
    private final List<String> selected = new ArrayList<String>();
    private OnCheckChangedListener listener;

    public LFTagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Takes a copy of the model's selection; later changes go through setSelectList. */
    public void setModel(SimpleItemEntity<TagModel> entity) {
        model = entity.getContent();
        selected.clear();
        if (model.selectList != null) {
            selected.addAll(model.selectList);
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener l) {
        listener = l;
    }

    public void setSelectList(List<String> selectList) {
        // Copied first: the caller may pass the very list that it keeps changing.
        List<String> copy = new ArrayList<String>(selectList);
        selected.clear();
        selected.addAll(copy);
        refreshSelection();
    }

    /** The selected tags, in the order they were selected. */
    public List<String> getSelectData() {
        // A copy, so callers can't change the grid's selection through it.
        return new ArrayList<String>(selected);
    }

    public void bindView() {
        removeAllViews();
        // Tags beyond maxCount are dropped: with 10 tags, maxCount 8 and 4 columns, two full rows
        // are built.
        int shown = Math.min(model.maxCount, model.tagList.size());
        LinearLayout row = null;
        for (int i = 0; i < shown; i++) {
            if (i % model.columnCount == 0) {
                row = new LinearLayout(getContext());
                // A weight sum of columnCount gives each cell a fixed fraction of the width: a
                // last row holding 2 of 4 tags fills only half of it.
                row.setWeightSum(model.columnCount);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(6, 6, 6, 6);
            row.addView(createTagView(model.tagList.get(i)), params);
        }
        refreshSelection();
    }

    private TextView createTagView(final String name) {
        TextView tag = new TextView(getContext());
        tag.setText(name);
        tag.setGravity(Gravity.CENTER);
        tag.setPadding(0, 16, 0, 16);
        tag.setBackgroundResource(ResourceIds.drawable.lf_tag_bg);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTagClick(name);
            }
        });
        return tag;
    }

    private void onTagClick(String name) {
        // checked is the state the tap asks for, the opposite of the tag's current state.
        boolean checked = !selected.contains(name);
        if (model.editable) {
            if (!checked) {
                selected.remove(name);
            } else {
                // Single select clears the earlier choice first, so at most one tag stays
                // selected.
                if (!model.multiSelect) {
                    selected.clear();
                }
                selected.add(name);
            }
            refreshSelection();
        }
        // The listener is told even when the grid isn't editable; in that case checked is only
        // requested, not applied.
        if (listener != null) {
            listener.onCheckChanged(checked, name);
        }
    }

    private void refreshSelection() {
        // Relies on every child being a row built by bindView. Matching is by text, so two cells
        // with the same name are marked together.
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView tag = (TextView) row.getChildAt(j);
                tag.setSelected(selected.contains(tag.getText().toString()));
            }
        }
    }
}
