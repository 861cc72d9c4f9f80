/*
 * Full-screen picture viewer: onCreate downloads the picture at EXTRA_URL with an async HTTP GET,
 * decodes it into the image view and keeps the raw bytes. The save button appears only when
 * EXTRA_ACTION carries Action.SAVE, and it stays disabled until the download succeeds, so
 * savePicture runs only after imageBytes has been set. A failed download shows a toast and leaves
 * the button disabled.
 */
package com.belnevia.widget.activity.gallery;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.http.Header;

import unnamed.ResourceIds;
import unnamed.ToastHelper;

/**
 * Shows one picture full size, loaded from EXTRA_URL. With Action.SAVE a button stores the
 * picture under the app's pictures folder on the device.
 */
public class GalleryActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_ACTION = "action";

    public enum Action {
        SAVE
    }

    /**
     * Raw downloaded bytes, written to disk unchanged on save; null until the download succeeds.
     */
    private byte[] imageBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.gallery_activity);
        final ImageView imageView = (ImageView) findViewById(ResourceIds.id.gallery_image);
        final Button saveButton = (Button) findViewById(ResourceIds.id.gallery_save);
        // Comparing with == works because an enum constant keeps its identity after passing
        // through the intent as a Serializable extra.
        saveButton.setVisibility(getIntent().getSerializableExtra(EXTRA_ACTION) == Action.SAVE ? View.VISIBLE : View.GONE);
        // Enabled once the picture has arrived.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicture();
            }
        });
        new AsyncHttpClient().get(getIntent().getStringExtra(EXTRA_URL), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                imageBytes = bytes;
                // decodeByteArray returns null for bytes that are not an image, which leaves the
                // view blank while the save button is still enabled.
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                saveButton.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                ToastHelper.show(GalleryActivity.this, ResourceIds.string.gallery_load_failed);
            }
        });
    }

    private void savePicture() {
        // The current time in milliseconds in the name gives each save its own file, such as
        // lostfound_<millis>.jpg.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "lostfound_" + System.currentTimeMillis() + ".jpg");
        try {
            // Files.write creates the file, or truncates one that already exists.
            Files.write(file.toPath(), imageBytes);
            ToastHelper.show(this, ResourceIds.string.gallery_saved);
        } catch (IOException e) {
            ToastHelper.show(this, ResourceIds.string.gallery_save_failed);
        }
    }
}
