/*
 * Robolectric tests of the lost-and-found search screen, run against the in-memory server. Items
 * queued by save are sent to the server by flush, and open flushes them before it builds the
 * activity and records the list view. Each user action is followed by run, so server answers
 * posted to the main looper are applied before the assertions. open must run before any view
 * helper, and close tears down the controller that open created.
 */
package com.belnevia.lostfound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.belnevia.lostfound.activities.*;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.scc.api.open.lostfound.*;
import com.belnevia.scc.api.type.TStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import unnamed.ItemAdapter;
import unnamed.ResourceIds.id;
import unnamed.ResourceIds.string;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private static final String KEYS = "钥匙", UMBRELLA = "雨伞";
    /**
     * A fresh random key makes keyword searches match only this instance's items, not posts from
     * the server's data file.
     */
    private final String key = UUID.randomUUID().toString();
    private ActivityController<LFSearchActivity_> controller;
    private LFSearchActivity_ activity;
    private PullToRefreshListView pull;
    /**
     * Items are sent only at flush, so setters called on save's result (location, claimed, status)
     * still reach the server.
     */
    private final List<TLfItem> pending = new ArrayList<>();

    /** A keyword lists found items holding it in body or location; a row opens its detail (parcelled, as Android does); its claim marks the row. */
    @Test
    public void keywordSearchOpensResult() {
        save(key + " a", true, KEYS);
        save("card", true, null).setLocation("at " + key);
        open(true);
        search(key);
        // "card" matches through its location and comes first because it was saved later and so
        // has the higher id.
        assertEquals(List.of("card", key + " a"), bodies());
        row(1).performClick();
        // The intent is written to a parcel and read back, so the detail screen only gets extras
        // that survive parcelling.
        Parcel parcel = Parcel.obtain();
        shadowOf(activity).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LFDetailActivity_ detail = Robolectric.buildActivity(LFDetailActivity_.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals(key + " a", text(detail.findViewById(id.lf_detail_body)));
        detail.findViewById(id.lf_detail_claim_btn).performClick();
        // -1 is DialogInterface.BUTTON_POSITIVE, the confirm button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        run();
        assertTrue(row(1).findViewById(id.lf_item_claimed).isShown());
    }

    /** First search: loading, then unclaimed undeleted items of the kind, newest first; a tag filters alone, "all" clears. */
    @Test
    public void firstSearchAndTags() {
        save(key + 1, true, KEYS);
        save(key + 2, true, UMBRELLA);
        save(key, false, UMBRELLA);
        save(key, true, UMBRELLA).setClaimed(true);
        save(key, true, UMBRELLA).setStatus(TStatus.DELETED);
        open(true);
        // Runs one queued task, so the loading text can be checked before the server's answer is
        // delivered.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(activity.getString(string.dynamic_loading), text(view(id.lf_dynamicEmptyView)));
        run();
        // The lost, claimed and deleted items are filtered out; key+2 has the higher id, so it is
        // listed first.
        assertEquals(List.of(key + 2, key + 1), bodies().subList(0, 2));
        ViewGroup tags = (ViewGroup) ((ViewGroup) view(id.lf_post_tag_grid)).getChildAt(0);
        String all = activity.getString(string.lf_search_tag_all);
        assertEquals(all, text(tags.getChildAt(0)));
        assertEquals(KEYS, text(tags.getChildAt(1)));
        tap(UMBRELLA);
        assertEquals(key + 2, bodies().get(0));
        assertFalse(bodies().contains(key + 1));
        tap(KEYS);
        assertEquals(key + 1, bodies().get(0));
        tap(all);
        assertEquals(List.of(key + 2, key + 1), bodies().subList(0, 2));
    }

    /** Lost items: empty keyword toasts, keyboard action searches, no match hint; delete clears, cancel closes. */
    @Test
    public void keywordActionsAndNoResult() {
        save(key, false, UMBRELLA);
        save(key + 1, true, UMBRELLA);
        open(false);
        run();
        view(id.search_action).performClick();
        assertEquals(activity.getString(string.lf_search_hint), ShadowToast.getTextOfLatestToast());
        edit().setText(key);
        // 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search action.
        edit().onEditorAction(3);
        run();
        assertEquals(List.of(key), bodies());
        search(key + 2);
        assertEquals(List.of(), bodies());
        assertEquals(activity.getString(string.lf_search_no_content_hint), text(view(id.lf_dynamicEmptyView)));
        view(id.search_delete).performClick();
        assertEquals("", edit().getText().toString());
        view(id.search_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The end loads pages until a short one; pulling down reloads the first page, then paging works again. */
    @Test
    public void paging() {
        for (int i = 0; i < 25; i++) {
            save(key + i, true, KEYS);
        }
        open(true);
        search(key);
        // The first page holds 20 of the 25 matches.
        assertEquals(20, bodies().size());
        ListView list = pull.getRefreshableView();
        // Showing the last row fires the list's end-of-scroll load, which fetches the remaining 5
        // rows, ending with key+0, the oldest.
        list.setSelection(19);
        run();
        assertEquals(key + 0, bodies().get(24));
        save(key + "new", true, KEYS);
        // Saves the new item without reopening the screen; the 5-row page was short, so the
        // following pull-up loads nothing.
        flush();
        drag(-1);
        assertEquals(25, bodies().size());
        list.setSelection(0);
        // A pull-down reloads only the first page: 20 rows, headed by the new item.
        drag(1);
        assertEquals(20, bodies().size());
        assertEquals(key + "new", bodies().get(0));
        list.setSelection(19);
        // After the reload, paging is allowed again and the rest arrive: 20 + 6 = 26.
        drag(-1);
        assertEquals(26, bodies().size());
    }

    /** A query that the server refuses shows the error state. */
    @Test
    public void failedQueryShowsError() throws Exception {
        open(true);
        run();
        // Replaces the screen's searchService field with a proxy whose every call ends in onError.
        TestSupport.serverAnswering(activity, LFSearchActivity.class, "searchService", new AppException("down"));
        search(key);
        assertEquals(activity.getString(string.dynamic_error), text(view(id.lf_dynamicEmptyView)));
    }

    @After
    public void close() {
        // Takes the screen opened by open through pause, stop and destroy.
        controller.pause().stop().destroy();
    }

    private TLfItem save(String body, boolean found, String tag) {
        TLfItem item = new TLfItem();
        item.setBody(body);
        item.setIsFound(found);
        item.setTags(tag == null ? null : List.of(tag));
        pending.add(item);
        return item;
    }

    private void flush() {
        for (TLfItem item : pending) {
            // The empty callback ignores the answer; idle then runs the answers posted to the main
            // looper.
            MscGuice.getInjector().getInstance(TLostFoundService.AsyncIface.class).saveLfItem(item, new Callback<>());
        }
        pending.clear();
        TestSupport.idle();
    }

    private void open(boolean found) {
        flush();
        controller = Robolectric.buildActivity(LFSearchActivity_.class, LFSearchActivity_.builder(RuntimeEnvironment.getApplication()).isFound(found).intent()).setup();
        activity = controller.get();
        pull = view(id.lf_search_list);
    }

    private static void run() {
        // Runs the main looper and advances its clock by 500 ms, so tasks delayed up to that long
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private EditText edit() {
        return view(id.search_content);
    }

    private void search(String keyword) {
        edit().setText(keyword);
        view(id.search_action).performClick();
        run();
    }

    private void tap(String tag) {
        TestSupport.findByText(view(id.lf_post_tag_grid), tag).performClick();
        run();
    }

    private void drag(int up) {
        // Lets pending layout and answers settle first, so the pull is judged against the current
        // scroll position.
        run();
        // 100dp clears the 60dp pull threshold; with up = -1 the move goes upward (load more),
        // with 1 downward (refresh).
        float y = 100 * activity.getResources().getDisplayMetrics().density * up;
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        run();
    }

    private View row(int position) {
        // Child index among the laid-out rows; it equals the adapter position only while the list
        // is scrolled to the top.
        return pull.getRefreshableView().getChildAt(position);
    }

    private List<String> bodies() {
        // Reads the adapter's data rather than its views, so rows not laid out are counted too.
        return ((ItemAdapter) pull.getRefreshableView().getAdapter()).getList().stream().map(e -> e.getContent().getBody()).toList();
    }

    private <T extends View> T view(int viewId) {
        return activity.findViewById(viewId);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
