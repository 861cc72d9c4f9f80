/*
 * Tests the item detail screen. It covers showing an item that is passed in or fetched by id,
 * hiding empty sections, claiming and deleting, rebinding after an edit, and title-bar navigation.
 * item() builds items whose body is this instance's unique key, save() and fetch() go through the
 * injected service via call(), and open() chooses the id or item extra by argument type.
 * broadcast() reads the recorded data-changed intents in the order they were sent.
 */
package com.belnevia.lostfound;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ResourceIds.id.*;

import android.app.*;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.lostfound.activities.*;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.upload.ImageUploadService;
import com.belnevia.scc.api.open.lostfound.*;
import com.belnevia.scc.api.type.TStatus;
import com.belnevia.widget.activity.gallery.GalleryActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import unnamed.ResourceIds.string;

import java.nio.file.Files;
import java.util.*;
import java.util.function.Consumer;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TLostFoundService.AsyncIface lf = MscGuice.getInjector().getInstance(TLostFoundService.AsyncIface.class);
    /**
     * Unique per test instance, so stored bodies and the uploaded picture's content can be
     * recognised.
     */
    private final String key = "k" + System.nanoTime();
    /**
     * Calendar months count from zero, so month 8 appears as 09 in the formatted times asserted
     * below.
     */
    private final long day = new GregorianCalendar(2024, 8, 2, 12, 0).getTimeInMillis();

    @Test
    public void showsItemAndSavesPicture() throws Exception {
        TestSupport.startUploadServer();
        // The picture file holds only the key, so the file the gallery saves can be compared with
        // it directly.
        var f = Files.writeString(Files.createTempFile("pic", ""), key).toFile();
        String[] ans = new String[1];
        ImageUploadService.getInstance(app, 1).uploadImageSync(f, "lf", new AsyncHttpResponseHandler() {
            public void onSuccess(int s, Header[] h, byte[] b) { ans[0] = new String(b); }
            public void onFailure(int s, Header[] h, byte[] b, Throwable e) { }
        });
        var it = item(true, day, "d", "a", "b");
        // Keeps only the digits of the upload answer as the file id. For example, {"id":42} gives
        // 42. This works only while the id is the answer's only number.
        it.setImgs(List.of(Long.valueOf(ans[0].replaceAll("\\D", ""))));
        var a = open(save(it));
        assertEquals(s(string.lf_found_detail), text(a, title_bar_title));
        // Expected: body (key), formatted time, depository "d", contact "1" and the second tag "b"
        // in tag_two. With two tags, tag_three is left INVISIBLE.
        assertEquals(key + "2024-09-02d1b", text(a, lf_detail_body) + text(a, lf_detail_time)
                + text(a, lf_detail_depository) + text(a, lf_detail_contact) + text(a, lf_detail_tag_two));
        assertEquals(INVISIBLE, a.findViewById(lf_detail_tag_three).getVisibility());
        assertEquals(VISIBLE, a.findViewById(lf_detail_owner_actions).getVisibility());
        ((ViewGroup) a.<ViewGroup>findViewById(lf_detail_pic_grid).getChildAt(0)).getChildAt(0).performClick();
        // The gallery is built from the intent that the thumbnail click started.
        var g = Robolectric.buildActivity(GalleryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The save button is enabled only once the picture is ready, so the test waits for it
        // before clicking.
        TestSupport.idleUntil(() -> g.findViewById(gallery_save).isEnabled());
        g.findViewById(gallery_save).performClick();
        // Takes the first file in Pictures as the saved copy.
        assertEquals(key, Files.readString(g.getExternalFilesDir("Pictures").listFiles()[0].toPath()));
    }

    @Test
    public void emptyRowsAndEditRebind() {
        // Time 0, a null depository, no tags, a null picture list and the card type. The item is
        // never saved, so it has no id, and every optional section must be GONE.
        var card = item(true, 0, null);
        card.setImgs(null);
        card.setType(TLFType.CARD_PAPER);
        var a = open(card);
        for (int v : new int[] {lf_detail_owner_actions, lf_detail_images_layout, lf_detail_tags_layout,
                lf_detail_time_layout, lf_detail_depository_layout}) {
            assertEquals(GONE, a.findViewById(v).getVisibility());
        }
        a = open(save(item(true, day, null)));
        a.findViewById(lf_detail_edit).performClick();
        var r = shadowOf(a).getNextStartedActivityForResult();
        // Class name and request code are joined into one string so one assert checks both; the
        // code must be 0.
        assertEquals(LFPostFoundActivity_.class.getName() + 0, r.intent.getComponent().getClassName() + r.requestCode);
        // An edit result carrying a lost item with tag "x" rebinds the open screen: the title
        // switches to the lost-item detail.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("data", item(false, day, null, "x")));
        assertEquals(s(string.lf_lost_detail), text(a, title_bar_title));
        assertEquals(VISIBLE, a.findViewById(lf_detail_time_layout).getVisibility());
        assertEquals("2024-09-02x", text(a, lf_detail_time) + text(a, lf_detail_tag_one));
    }

    @Test
    public void claimThenDelete() {
        var it = save(item(false, day, null));
        var a = open(it);
        a.findViewById(lf_detail_claim_action).performClick();
        ok();
        assertEquals(s(string.lf_has_claimed), text(a, lf_detail_claim_btn));
        assertTrue(broadcast(0).isClaimed());
        // A freshly fetched copy opened in a new screen shows the claim button disabled, so the
        // claim was stored on the server.
        assertFalse(open(fetch(it)).findViewById(lf_detail_claim_btn).isEnabled());
        a.findViewById(lf_detail_delete).performClick();
        ok();
        toastIs(string.lf_delete_toast);
        // Only the second broadcast's action is checked here.
        broadcast(1);
        assertTrue(a.isFinishing());
        assertEquals(TStatus.DELETED, fetch(it).getStatus());
    }

    @Test
    public void fetchById() {
        var it = save(item(false, day, null));
        assertEquals(key, text(open(it.getId()), lf_detail_body));
        // The progress dialog shown while fetching by id is dismissed once the item loads.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        // No item exists with this id, so the screen closes with the not-found toast.
        assertTrue(open(Long.MAX_VALUE).isFinishing());
        toastIs(string.lf_detail_no_toast);
        // The item is stored again as deleted, and opening it by id must close the screen with the
        // delete toast.
        it.setStatus(TStatus.DELETED);
        assertTrue(open(save(it).getId()).isFinishing());
        toastIs(string.lf_delete_toast);
    }

    @Test
    public void titleBar() {
        var a = open(save(item(true, day, null)));
        a.findViewById(title_bar_right).performClick();
        var home = shadowOf(a).getNextStartedActivity();
        assertEquals(LFCreateActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        a.findViewById(title_bar_back).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * List.of throws if any tag is null. Pictures default to an empty list; tests that need none
     * set it to null afterwards.
     */
    private TLfItem item(boolean found, long time, String depository, String... tags) {
        var it = new TLfItem();
        it.setBody(key);
        it.setContact("1");
        it.setIsFound(found);
        it.setTime(time);
        it.setDepository(depository);
        it.setTags(List.of(tags));
        it.setImgs(List.of());
        return it;
    }

    private static TLfItem call(Consumer<Callback<TLfItem>> r) {
        TLfItem[] out = new TLfItem[1];
        r.accept(new Callback<TLfItem>() {
            public void onComplete(TLfItem x) { out[0] = x; }
        });
        TestSupport.idle();
        return out[0];
    }

    private TLfItem save(TLfItem it) {
        return call(c -> lf.saveLfItem(it, c));
    }

    private TLfItem fetch(TLfItem it) {
        return call(c -> lf.getLfItem(it.getId(), c));
    }

    private Activity open(Object x) {
        var b = LFDetailActivity_.builder(app);
        // A Long opens by id. Anything else is cast to TLfItem, so any other type throws
        // ClassCastException.
        b = x instanceof Long ? b.id((Long) x) : b.item((TLfItem) x);
        return Robolectric.buildActivity(LFDetailActivity_.class, b.intent()).setup().get();
    }

    /**
     * Confirms the latest alert dialog, then idles so the service call it starts completes before
     * the asserts.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private TLfItem broadcast(int i) {
        Intent sent = shadowOf(app).getBroadcastIntents().get(i);
        assertEquals("action_data_changed", sent.getAction());
        return (TLfItem) sent.getSerializableExtra("data");
    }

    private String s(int res) {
        return app.getString(res);
    }

    private void toastIs(int res) {
        assertEquals(s(res), ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
