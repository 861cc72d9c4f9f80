package com.belnevia.lostfound.customviews;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnevia.msc.core.util.AppUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.Serializable;

import org.apache.http.Header;

import unnamed.ResourceIds;

/**
 * One picture tile (layout lf_pic_item): the picture and its delete mark.
 */
public class LFPicItemView extends FrameLayout {

    /**
     * One client shared by every tile.
     */
    private static final AsyncHttpClient HTTP = new AsyncHttpClient();

    /** A picture: a server id for a stored one, or a local file (id null) not uploaded yet. */
    public static class PicModel implements Serializable {
        /**
         * Serializable, so a PicModel can go into an intent or bundle. File is Serializable too.
         */
        private final Long imageId;
        private final File file;

        public PicModel(Long imageId, File file) {
            this.imageId = imageId;
            this.file = file;
        }

        public Long getImageId() {
            return imageId;
        }

        public File getFile() {
            return file;
        }
    }

    public LFPicItemView(Context context) {
        this(context, null);
    }

    public LFPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceIds.layout.lf_pic_item, this, true);
    }

    /** The file server's address of a stored picture. */
    static String getPictureUrl(Context context, Long imageId) {
        // With id 42 this gives the fsUrl meta-data value followed by "/api/file/42".
        return AppUtils.getMeta(context, "fsUrl") + "/api/file/" + imageId;
    }

    /** Shows a local file at once, a stored picture once the file server sent it. */
    void setPicture(PicModel pic) {
        final ImageView image = (ImageView) findViewById(ResourceIds.id.lf_pic_image);
        if (pic.getImageId() == null) {
            // Decoded at full size on the calling thread. A file that cannot be decoded leaves the
            // image empty.
            image.setImageBitmap(BitmapFactory.decodeFile(pic.getFile().getPath()));
            return;
        }
        // The image is set only when the response arrives, after setPicture has returned.
        HTTP.get(getPictureUrl(getContext(), pic.getImageId()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Bytes that cannot be decoded give a null bitmap, which clears the image.
                image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                // The tile keeps its placeholder background.
            }
        });
    }
}
