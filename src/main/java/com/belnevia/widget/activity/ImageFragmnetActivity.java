package com.belnevia.widget.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import unnamed.ResourceIds;
import unnamed.ToastHelper;

/**
 * Base activity that lets its views pick an image with the system picker. The picked content is
 * copied into a local file under the cache dir and handed to the listener that asked.
 */
public class ImageFragmnetActivity extends FragmentActivity {

    /**
     * Tells this activity's pick result apart from other results, which go on to super.
     */
    private static final int REQUEST_PICK_IMAGE = 0x3F1;

    public interface OnImagePickListener {
        void onImagePicked(File file);
    }

    private OnImagePickListener pendingListener;

    public void pickImage(OnImagePickListener l) {
        // Only one listener is kept; a second pickImage before the result replaces the first.
        pendingListener = l;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled picker reports nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // A new uniquely named file each time, so earlier picks are kept in the cache dir.
            File file = File.createTempFile("pick", ".jpg", getCacheDir());
            // createTempFile has already made the file, so without REPLACE_EXISTING the copy would
            // throw FileAlreadyExistsException.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            pendingListener.onImagePicked(file);
        } catch (IOException e) {
            // A failure to open, create or copy ends here, and the listener is not called.
            ToastHelper.show(this, ResourceIds.string.widget_pick_failed);
        }
    }
}
