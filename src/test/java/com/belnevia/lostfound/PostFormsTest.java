/*
 * Tests the lost and found posting forms. It covers filling fields, choosing tags, the storage
 * point and the date, attaching pictures through the picker result, validation toasts, the
 * back-press confirmation, and editing an existing item. Each test starts the upload server first.
 * Pictures are temp files whose content is a known string, so pics() can read each stored picture
 * back from fsUrl and compare it. Results are checked both in the activity's result intent and in
 * the item fetched from the injected service by stored().
 */
package com.belnevia.lostfound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.widget.*;

import com.belnevia.lostfound.activities.*;
import com.belnevia.msc.core.*;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.scc.api.open.lostfound.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import unnamed.ResourceIds.id;

@RunWith(RobolectricTestRunner.class)
public class PostFormsTest {
    private static final int DESC = id.lf_post_description_edit, ADDR = id.lf_post_item_value_address,
            PHONE = id.lf_post_item_value_phone, SEND = id.lf_post_send_btn;
    /**
     * Unique per test instance, so descriptions and picture contents belong to this run.
     */
    private final String key = "t4-" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        TestSupport.startUploadServer();
    }

    /** A lost post uploads its two pictures and saves. */
    @Test
    public void postsLostItem() throws Exception {
        Activity a = lost();
        type(a, DESC, key);
        type(a, PHONE, "137");
        // date() returns the dialog, so its picker's maximum can be read. The maximum must be
        // within a minute of now, which keeps future dates from being picked.
        long max = date(a, 2024, 0, 15).getDatePicker().getMaxDate();
        assertTrue(Math.abs(System.currentTimeMillis() - max) < 60000);
        // Tags are clicked in this order, and the stored tag list keeps it.
        tag(a, "手机").performClick();
        tag(a, "钱包").performClick();
        pick(a, file("one" + key));
        pick(a, file("two" + key));
        a.findViewById(SEND).performClick();
        // Picture uploads are asynchronous, so the test idles until the form finishes instead of
        // idling once.
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("is_new", false));
        TLfItem item = stored(result(a).getId());
        assertEquals(Arrays.asList("手机", "钱包"), item.getTags());
        // DatePicker months count from zero, so month 0 formats as 01.
        assertEquals("2024-01-15", Constants.BIRTHDAY_DATE_FORMAT.format(item.getTime()));
        assertFalse(item.isIsFound());
        assertNull(item.getDepository());
        // Compared as sets, so this check does not depend on the order of the stored pictures.
        assertEquals(new HashSet<>(Arrays.asList("one" + key, "two" + key)), new HashSet<>(pics(item)));
        Intent sent = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("action_data_changed", sent.getAction());
        assertEquals(item.getId(), ((TLfItem) sent.getSerializableExtra("data")).getId());
    }

    /** A found post with only a storage point saves at once. */
    @Test
    public void postsFoundItem() {
        Activity a = found();
        type(a, DESC, key);
        // A found form with a storage point and no phone or pictures saves after a single idle.
        store(a, "第一食堂");
        a.findViewById(SEND).performClick();
        TestSupport.idle();
        assertTrue(a.isFinishing());
        TLfItem item = stored(result(a).getId());
        assertEquals("第一食堂", item.getDepository());
        assertTrue(item.isIsFound());
    }

    /** A refused send toasts, saves nothing and re-enables send. */
    @Test
    public void refusedSendsSaveNothing() throws Exception {
        Activity a = found();
        type(a, DESC, key);
        // The found form needs a phone or a storage point.
        refused(a, "联系电话和存放点必须最少填写其中一项");
        a = lost();
        type(a, DESC, key);
        // The lost form needs a phone.
        refused(a, "请输入联系电话！");
        type(a, PHONE, "1");
        // 501 characters are refused. The next line sets exactly 500, which passes, so the
        // following send reaches the address check.
        type(a, DESC, "x".repeat(501));
        refused(a, "物品描述字数不能超过500字！");
        type(a, DESC, "x".repeat(500));
        // 51 characters in the address are refused; 50 pass on to the picture step.
        type(a, ADDR, "y".repeat(51));
        refused(a, "遗失地点长度不能超过50字");
        type(a, ADDR, "y".repeat(50));
        // An empty picture file makes the send end with the upload-failure toast.
        pick(a, file(""));
        refused(a, "图片上传失败");
    }

    /** Back asks before closing only after a change. */
    @Test
    public void backAsksOnlyAfterChanges() throws Exception {
        Activity a = lost();
        // An untouched form closes on back without asking.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        a = lost();
        type(a, PHONE, "1");
        // The negative button keeps the form open, and the positive button then closes it.
        assertEquals("寻物信息还没有发送，确定放弃吗？", exit(a, Dialog.BUTTON_NEGATIVE));
        assertFalse(a.isFinishing());
        exit(a, Dialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        a = found();
        // Attaching a picture also counts as a change.
        pick(a, file(key));
        assertEquals("招领信息还没有发送，确定放弃吗？", exit(a, Dialog.BUTTON_NEGATIVE));
    }

    /** Edit keeps fixed fields, tags and pictures; new pictures go last; an item without a picture list saves. */
    @Test
    public void editKeepsItemAndPictures() throws Exception {
        Activity a = found();
        type(a, DESC, key);
        store(a, "第一食堂");
        tag(a, "雨伞").performClick();
        // Month 4 is the fifth month, which is why the edit form shows 05.
        date(a, 2024, 4, 3);
        pick(a, file("old" + key));
        a.findViewById(SEND).performClick();
        TestSupport.idleUntil(a::isFinishing);
        TLfItem old = result(a);

        // Opens the found form in edit mode, bound to the item just saved.
        a = open(LFPostFoundActivity_.class, LFPostFoundActivity_.intentBuilder(app()).isEdit(true).lfItem(old).intent());
        assertEquals(key, text(a, DESC));
        assertEquals("2024-05-03", text(a, id.lf_post_item_value_time));
        assertEquals("第一食堂", text(a, id.lf_post_store_text));
        // In edit mode the address, time and storage-point controls are disabled.
        for (int v : new int[] {ADDR, id.lf_post_time_layout, id.lf_post_store_btn}) {
            assertFalse(a.findViewById(v).isEnabled());
        }
        // The found form's tag grid has no view with this lost-form tag text, so tag() returns
        // null.
        assertNull(tag(a, "手机"));
        TextView t = tag(a, "雨伞");
        assertTrue(t.isSelected());
        // Clicking a selected tag in edit mode leaves it selected.
        t.performClick();
        assertTrue(t.isSelected());
        ImageView pic = a.findViewById(id.lf_pic_image);
        // Waits until the existing picture has loaded before adding another one.
        TestSupport.idleUntil(() -> pic.getDrawable() != null);
        pick(a, file("new" + key));
        a.findViewById(SEND).performClick();
        TestSupport.idleUntil(a::isFinishing);
        // The default is true, so a missing extra would fail here; edits must send is_new false.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("is_new", true));
        TLfItem item = stored(old.getId());
        assertEquals(Arrays.asList("雨伞"), item.getTags());
        assertEquals(old.getImgs().get(0), item.getImgs().get(0));
        // The existing picture keeps its id and stays first, and the new picture is added last.
        assertEquals(Arrays.asList("old" + key, "new" + key), pics(item));
        // An item whose picture list is null must still save from the edit form.
        item.setImgs(null);
        a = open(LFPostFoundActivity_.class, LFPostFoundActivity_.intentBuilder(app()).isEdit(true).lfItem(item).intent());
        a.findViewById(SEND).performClick();
        TestSupport.idleUntil(a::isFinishing);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Activity lost() {
        return open(LFPostLostActivity_.class, LFPostLostActivity_.builder(app()).intent());
    }

    private static Activity found() {
        return open(LFPostFoundActivity_.class, LFPostFoundActivity_.intentBuilder(app()).intent());
    }

    private static Activity open(Class<? extends Activity> c, Intent i) {
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        // Idling after setup lets the form's asynchronous loads finish before a test touches it.
        TestSupport.idle();
        return a;
    }

    private static void type(Activity a, int field, String s) {
        ((EditText) a.findViewById(field)).setText(s);
    }

    private static String text(Activity a, int field) {
        return ((TextView) a.findViewById(field)).getText().toString();
    }

    /**
     * Searches only the tag grid and returns null when no view shows the text.
     */
    private static TextView tag(Activity a, String s) {
        return TestSupport.findByText(a.findViewById(id.lf_post_tag_grid), s);
    }

    private static void store(Activity a, String s) {
        a.findViewById(id.lf_post_store_btn).performClick();
        // Opens the storage-point list and clicks the row whose text matches.
        TestSupport.findByText(a.findViewById(id.lf_post_store_list), s).performClick();
    }

    private static DatePickerDialog date(Activity a, int y, int m, int d) {
        a.findViewById(id.lf_post_time_layout).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the dialog and confirmed with the positive button, just as a user
        // would do.
        dialog.updateDate(y, m, d);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static File file(String s) throws Exception {
        // Writes s into a new temp file. The content is what pics() later reads back from the
        // server.
        return Files.write(File.createTempFile("pic", null).toPath(), s.getBytes()).toFile();
    }

    private static void pick(Activity a, File f) {
        // Clicking add starts the picker. Feeding RESULT_OK with the file's Uri back to the form
        // stands in for the user's choice.
        a.findViewById(id.lf_pic_add).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
    }

    private static void refused(Activity a, String toast) throws Exception {
        a.findViewById(SEND).performClick();
        // Waits for this exact toast text. Send must then be enabled again, and the form must
        // still be open.
        TestSupport.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(SEND).isEnabled());
        assertFalse(a.isFinishing());
    }

    private static String exit(Activity a, int button) {
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        TestSupport.idle();
        // Returns the dialog's message after the chosen button has been clicked and the looper
        // idled.
        return shadowOf(d).getMessage().toString();
    }

    private static TLfItem result(Activity a) {
        return (TLfItem) shadowOf(a).getResultIntent().getSerializableExtra("data");
    }

    private static TLfItem stored(long n) {
        TLfItem[] out = new TLfItem[1];
        MscGuice.getInjector().getInstance(TLostFoundService.AsyncIface.class).getLfItem(n, new Callback<TLfItem>() {
            public void onComplete(TLfItem i) {
                out[0] = i;
            }
        });
        TestSupport.idle();
        return out[0];
    }

    private static List<String> pics(TLfItem it) throws Exception {
        List<String> out = new ArrayList<>();
        for (Long img : it.getImgs()) {
            // Each stored id is fetched from fsUrl's file endpoint, in stored order, and its
            // content decoded as a string.
            out.add(new String(new URL(AppUtils.getMeta(app(), "fsUrl") + "/api/file/" + img).openStream().readAllBytes()));
        }
        return out;
    }
}
