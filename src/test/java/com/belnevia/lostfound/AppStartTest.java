/*
 * Launches the app the way the platform does, taking the launcher activity from the package
 * manager's launch intent, after starting the upload server at the manifest's fsUrl. The test
 * first walks the visible view tree to print every shown text and checks that the expected label
 * is among them. It then lays the decor view out at 480x800, draws it into a bitmap and saves that
 * as a PNG. collectTexts is the recursive walk that builds the text dump.
 */
package com.belnevia.lostfound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.stubs.UploadServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the manifest's first launcher activity, with the stand-ins
 * running. Prints the texts its screen shows and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsThePostingHub() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server is started before the activity is built, so any request the launcher sends
        // while it is created reaches a listener at the URL read from manifest meta-data.
        UploadServer.start(AppUtils.getMeta(context, "fsUrl"));
        // getLaunchIntentForPackage resolves the manifest's launcher entry. If there is none it
        // returns null, and the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the main looper runs the work posted during setup, so the texts read below
        // reflect the settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen of " + launcher.getSimpleName() + ":\n" + texts);
        // The check runs on the whole dump, so it passes when any visible TextView shows the
        // label.
        assertTrue(texts.toString().contains("发布"));

        // Measuring and laying out with EXACTLY specs fixes the tree at the bitmap's size, so the
        // draw below fills the 480x800 image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Real pixels are produced only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. If target/ does not exist,
        // FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // The class name is checked after the screenshot is written, so a wrong launcher still
        // leaves an image to inspect.
        assertEquals("com.belnevia.lostfound.activities.LFCreateActivity_", launcher.getName());
    }

    /**
     * Pre-order depth-first walk. A view that is INVISIBLE or GONE is skipped together with its
     * whole subtree.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText with empty text reports its hint. Any other TextView always reports its
            // text. For example, an empty EditText with hint "name" gives "name", while an empty
            // Button gives "" and nothing is appended.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                // Each entry is one line of the form "SimpleClassName: text".
                out.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
