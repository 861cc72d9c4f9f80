/*
 * Lays out picture tiles as rows of four inside this vertical layout and keeps the current picture
 * list. setModel loads stored picture ids, and bindView records them as the baseline and draws the
 * tiles. Later delete taps or picked images change the list and redraw it. isChanged compares the
 * list with that baseline, and getSelectData wraps the current pictures for the caller.
 * setOnlyShow and setAction are read when tiles are built, so they must be set before bindView.
 */
package com.belnevia.lostfound.customviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.lostfound.customviews.LFPicItemView.PicModel;
import com.belnevia.widget.activity.ImageFragmnetActivity;
import com.belnevia.widget.activity.gallery.GalleryActivity;

import github.chenupt.multiplemodel.SimpleItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceIds;

/**
 * Picture tiles in rows of four. An editable grid ends with an add tile and shows delete marks;
 * an only-show grid opens a tapped picture in GalleryActivity.
 */
public class LFPicGridView extends LinearLayout {

    /**
     * Current pictures: stored ones from setModel, followed by locally picked files in the order
     * they were added.
     */
    private final List<PicModel> pics = new ArrayList<PicModel>();
    // The pictures at the last bindView, for isChanged.
    private final List<PicModel> boundPics = new ArrayList<PicModel>();
    private boolean onlyShow;
    /**
     * Passed to GalleryActivity with each picture opened from a read-only grid.
     */
    private GalleryActivity.Action action;

    public LFPicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The content is the list of the pictures' ids. */
    public void setModel(SimpleItemEntity entity) {
        // Each id becomes a PicModel without a file; the content must be a list of Long.
        pics.clear();
        for (Object id : (List<?>) entity.getContent()) {
            pics.add(new PicModel((Long) id, null));
        }
    }

    public void bindView() {
        boundPics.clear();
        boundPics.addAll(pics);
        layoutTiles();
    }

    public void setOnlyShow(boolean onlyShow) {
        this.onlyShow = onlyShow;
    }

    public void setAction(GalleryActivity.Action action) {
        this.action = action;
    }

    /** Whether pictures were added or removed since bindView. */
    public boolean isChanged() {
        // PicModel does not override equals, so elements are compared by reference, and a new
        // setModel without bindView also reports a change.
        return !pics.equals(boundPics);
    }

    public List<SimpleItemEntity> getSelectData() {
        List<SimpleItemEntity> data = new ArrayList<SimpleItemEntity>();
        for (PicModel pic : pics) {
            SimpleItemEntity<PicModel> entity = new SimpleItemEntity<PicModel>();
            entity.setContent(pic);
            data.add(entity);
        }
        return data;
    }

    private void layoutTiles() {
        // Every tile is rebuilt from scratch, so the grid reflects any change made to pics.
        removeAllViews();
        List<View> tiles = new ArrayList<View>();
        for (PicModel pic : pics) {
            tiles.add(createTile(pic));
        }
        if (!onlyShow) {
            tiles.add(createAddTile());
        }
        // 72 dp converted to pixels: at a density of 2.0, each tile is 144 px square.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < tiles.size(); i++) {
            // A new row starts at every fourth tile: 5 pictures plus the add tile give rows of 4
            // and 2.
            if (i % 4 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            row.addView(tiles.get(i), params);
        }
    }

    private View createTile(final PicModel pic) {
        LFPicItemView tile = new LFPicItemView(getContext());
        tile.setPicture(pic);
        View delete = tile.findViewById(ResourceIds.id.lf_pic_delete);
        delete.setVisibility(onlyShow ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this exact object and redraws; boundPics is left as it was, so isChanged
                // turns true.
                pics.remove(pic);
                layoutTiles();
            }
        });
        // Only a read-only grid opens a tapped picture, addressed on the file server by its stored
        // id.
        if (onlyShow) {
            tile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GalleryActivity.class);
                    intent.putExtra(GalleryActivity.EXTRA_URL, LFPicItemView.getPictureUrl(getContext(), pic.getImageId()));
                    intent.putExtra(GalleryActivity.EXTRA_ACTION, action);
                    getContext().startActivity(intent);
                }
            });
        }
        return tile;
    }

    private View createAddTile() {
        TextView add = new TextView(getContext());
        add.setId(ResourceIds.id.lf_pic_add);
        add.setText(ResourceIds.string.widget_pic_add);
        add.setGravity(Gravity.CENTER);
        add.setBackgroundResource(ResourceIds.drawable.widget_pic_add_bg);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageFragmnetActivity) getContext()).pickImage(new ImageFragmnetActivity.OnImagePickListener() {
                    @Override
                    public void onImagePicked(File file) {
                        // A picked file has no server id yet, so its tile is decoded from the
                        // local file.
                        pics.add(new PicModel(null, file));
                        layoutTiles();
                    }
                });
            }
        });
        return add;
    }
}
