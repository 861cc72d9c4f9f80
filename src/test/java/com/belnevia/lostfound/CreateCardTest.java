/*
 * Drives the hub activity: posting a found campus card, checking the form, choosing a storage
 * point, and opening the other screens. start() sets the SIM line number, builds the hub and keeps
 * its storage-point list. v, click, row and toast are shortcuts for views and the latest toast.
 * ask() calls the injected lost-found service and idles until it answers, so screen state can be
 * compared with what the server holds.
 */
package com.belnevia.lostfound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ResourceIds.id.*;
import android.app.*;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.TextView;
import com.belnevia.lostfound.activities.*;
import com.belnevia.msc.core.*;
import com.belnevia.msc.core.client.*;
import com.belnevia.scc.api.open.lostfound.*;
import java.util.*;
import java.util.function.BiConsumer;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class CreateCardTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity hub;
    private ViewGroup list;

    private void start(String sim) {
        // The phone field is prefilled from this SIM number. The other tests pass null, and
        // validates() then expects the number stored in the "user" prefs.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(sim);
        hub = Robolectric.buildActivity(LFCreateActivity_.class).setup().get();
        list = hub.findViewById(lf_post_store_list);
        // Idling after setup lets asynchronous loads, such as the storage-point list, finish
        // before the test touches the screen.
        TestSupport.idle();
    }

    private TextView v(int id) {
        return hub.findViewById(id);
    }

    private void click(int id) {
        hub.findViewById(id).performClick();
    }

    private TextView row(int i) {
        return (TextView) list.getChildAt(i);
    }

    private void toast(int res) {
        assertEquals(app.getString(res), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The one-slot array lets the anonymous callback hand back its result. The result is null if
     * the callback has not fired by the time idle returns. The cast to T is unchecked.
     */
    private static <T> T ask(BiConsumer<TLostFoundService.AsyncIface, Callback<T>> call) {
        Object[] out = new Object[1];
        call.accept(MscGuice.getInjector().getInstance(TLostFoundService.AsyncIface.class), new Callback<T>() {
            public void onComplete(T result) {
                out[0] = result;
            }
        });
        TestSupport.idle();
        return (T) out[0];
    }

    @Test
    public void postsCard() {
        // nanoTime makes the card name unique, so the confirmation dialog and the stored item can
        // be matched to this run.
        String nm = "张" + System.nanoTime();
        String ph = "13900";
        start(ph);
        v(lf_card_name).setText(nm);
        v(lf_card_no).setText("A1");
        click(lf_post_store_btn);
        // Row 0 is the prompt row (see choosesStore), so row 2 is the second storage point.
        String depot = row(2).getText().toString();
        row(2).performClick();
        click(lf_save_lost_btn);
        var dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog must show name, card number, phone and storage point before
        // anything is sent.
        for (String shown : new String[] {nm, "A1", ph, depot}) {
            assertNotNull(shown, TestSupport.findByText(dialog.getWindow().getDecorView(), shown));
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        toast(ResourceIds.string.lf_post_success);
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        var result = shadowOf(hub).getResultIntent();
        assertTrue(result.getBooleanExtra("is_new", false));
        // The data-changed broadcast is expected to be the first one sent.
        assertEquals("action_data_changed", shadowOf(app).getBroadcastIntents().get(0).getAction());
        long id = ((TLfItem) result.getSerializableExtra("data")).getId();
        TLfItem saved = ask((s, c) -> s.getLfItem(id, c));
        // The stored body combines a fixed template with the name and phone. The item is saved as
        // found, with type CARD_PAPER and the chosen storage point.
        assertEquals(Arrays.asList("我捡到一张" + nm + "的校园卡\n失主看到请联系我" + ph, ph, true, "A1", nm, TLFType.CARD_PAPER, depot),
                Arrays.asList(saved.getBody(), saved.getContact(), saved.isIsFound(), saved.getCardNo(), saved.getCardCName(),
                        saved.getType(), saved.getDepository()));
    }

    @Test
    public void validates() {
        app.getSharedPreferences("user", 0).edit().putString("phone", "137").commit();
        start(null);
        assertEquals("137", v(lf_my_phone).getText().toString());
        // The first press, with the name empty, must stop at the name check.
        click(lf_save_lost_btn);
        toast(ResourceIds.string.lf_input_name);
        v(lf_card_name).setText("L4");
        v(lf_my_phone).setText("");
        click(lf_save_lost_btn);
        toast(ResourceIds.string.lf_my_phone);
        // No confirmation dialog has appeared yet, because validation stops the save before the
        // dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        v(lf_my_phone).setText("1");
        click(lf_save_lost_btn);
        // The negative button only dismisses the dialog; the hub stays open and nothing is posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(hub.isFinishing());
    }

    @Test
    public void choosesStore() {
        start(null);
        click(lf_post_store_btn);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<TDepository> depots = ask((s, c) -> s.getDepositoryList(c));
        int n = depots.size();
        // The list has one prompt row plus one row per storage point, in the order the service
        // returns them.
        assertEquals(n + 1, list.getChildCount());
        assertEquals(app.getString(ResourceIds.string.lf_please_choose), row(0).getText());
        for (int i = 0; i < n; i++) {
            assertEquals(depots.get(i).getLocation(), row(i + 1).getText());
        }
        // Choosing the last storage point also hides the list.
        row(n).performClick();
        assertEquals(View.GONE, list.getVisibility());
        click(lf_post_store_btn);
        // Clicking the prompt row closes the list but keeps the earlier choice, as the final
        // assert shows.
        row(0).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(depots.get(n - 1).getLocation(), v(lf_post_store_text).getText().toString());
    }

    @Test
    public void opensScreens() {
        // Parallel arrays: buttons[i] is expected to open forms[i].
        int[] buttons = {lf_lost_btn, lf_found_btn};
        Class<?>[] forms = {LFPostLostActivity_.class, LFPostFoundActivity_.class};
        for (int i = 0; i < 2; i++) {
            start(null);
            click(buttons[i]);
            var next = shadowOf(hub).getNextStartedActivityForResult();
            assertEquals(forms[i].getName(), next.intent.getComponent().getClassName());
            // Both forms are started for a result with request code 0.
            assertEquals(0, next.requestCode);
            // A canceled result keeps the hub open, while RESULT_OK closes it.
            shadowOf(hub).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
            assertFalse(hub.isFinishing());
            shadowOf(hub).receiveResult(next.intent, Activity.RESULT_OK, null);
            assertTrue(hub.isFinishing());
        }
        // Here hub is the one built in the last loop pass. The mine screen is started without
        // expecting a result.
        click(lf_mine_btn);
        assertEquals(LFMyLostFoundActivity_.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
