/*
 * Checks the list of the user's posts that is opened from the hub. Three items are saved with a
 * unique key prefix: a card, a normal lost item and a deleted one. The list activity is then built
 * from the intent the hub started, and its adapter is read to check order and filtering. detail()
 * opens a row's detail screen to check owner actions. Finally the service answer is swapped for an
 * empty page, and a data-changed broadcast makes the list reload and show the empty message.
 */
package com.belnevia.lostfound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.lostfound.activities.*;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.scc.api.open.lostfound.*;
import com.belnevia.scc.api.type.TStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import unnamed.ItemAdapter;
import unnamed.ResourceIds.id;

@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

    /** The hub's mine button lists the user's undeleted posts, newest first; a row opens its detail with owner actions only for normal posts. */
    @Test
    public void listsMyPostsAndOpensOne() throws Exception {
        // The random prefix tells this run's items apart from others on the same server.
        String key = UUID.randomUUID().toString();
        save(key + "card", true, TLFType.CARD_PAPER, null);
        save(key + "lost", false, TLFType.NORMAL, null);
        // Saved last and so the newest, this item would be at index 0 if deleted posts were
        // listed. The assert at 644 therefore also shows it is filtered out.
        save(key + "gone", false, TLFType.NORMAL, TStatus.DELETED);
        Activity hub = Robolectric.buildActivity(LFCreateActivity_.class).setup().get();
        hub.findViewById(id.lf_mine_btn).performClick();
        ActivityController<LFMyLostFoundActivity_> mine = Robolectric.buildActivity(LFMyLostFoundActivity_.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        TestSupport.idle();
        // Items are read from the adapter, which holds every entry, not only the laid-out rows.
        ListView list = ((PullToRefreshListView) mine.get().findViewById(id.lf_my_list)).getRefreshableView();
        List<String> bodies = new ArrayList<>();
        for (var entry : ((ItemAdapter) list.getAdapter()).getList()) {
            bodies.add(entry.getContent().getBody());
        }
        // Only the first two entries are compared, so older posts further down do not affect the
        // check. The lost item was saved after the card, so newest-first puts it first.
        assertEquals(List.of(key + "lost", key + "card"), bodies.subList(0, 2));
        // The normal lost post shows owner actions; the card post hides them.
        assertEquals(View.VISIBLE, detail(mine, list, 0).getVisibility());
        assertEquals(View.GONE, detail(mine, list, 1).getVisibility());
        TLfItemPage none = new TLfItemPage();
        none.setItems(List.of());
        TestSupport.serverAnswering(mine.get(), LFMyLostFoundActivity.class, "lostFoundService", none);
        // The broadcast triggers the reload, which now returns the empty page, so the adapter ends
        // with 0 entries.
        mine.get().sendBroadcast(new Intent("action_data_changed"));
        TestSupport.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(mine.get().getString(unnamed.ResourceIds.string.lf_my_no_content),
                ((TextView) mine.get().findViewById(id.lf_my_empty)).getText().toString());
        mine.pause().stop().destroy();
    }

    /**
     * Clicks a laid-out row, builds the detail activity from the intent it started, and returns
     * the owner-actions view. getChildAt returns null for a row index that is not laid out.
     */
    private static View detail(ActivityController<LFMyLostFoundActivity_> mine, ListView list, int row) {
        list.getChildAt(row).performClick();
        Intent next = shadowOf(mine.get()).getNextStartedActivity();
        return Robolectric.buildActivity(LFDetailActivity_.class, next).setup().get().findViewById(id.lf_detail_owner_actions);
    }

    /**
     * The callback is ignored, but idling after each save makes the saves complete in call order,
     * and the newest-first assert depends on that order.
     */
    private static void save(String body, boolean found, TLFType type, TStatus status) {
        TLfItem item = new TLfItem();
        item.setBody(body);
        item.setIsFound(found);
        item.setType(type);
        item.setStatus(status);
        MscGuice.getInjector().getInstance(TLostFoundService.AsyncIface.class).saveLfItem(item, new Callback<>());
        TestSupport.idle();
    }
}
