// Stand-in for the lost-and-found server (TLostFoundService). Not the real server: it keeps the
// posts in memory, starts from lostfound-data.json on the classpath and answers on the main thread.
package com.belnevia.stubs;

import android.os.Handler;
import android.os.Looper;

import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.scc.api.open.lostfound.TDepository;
import com.belnevia.scc.api.open.lostfound.TLfItem;
import com.belnevia.scc.api.open.lostfound.TLfItemPage;
import com.belnevia.scc.api.open.lostfound.TLfQuery;
import com.belnevia.scc.api.open.lostfound.TLostFoundService;
import com.belnevia.scc.api.open.lostfound.TTag;
import com.belnevia.scc.api.type.TStatus;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import unnamed.ItemCopier;

/**
 * In-memory lost-and-found server. Items go in and out as copies; every answer is posted to the
 * main looper, so it arrives after the call returns. Posts are listed newest (highest id) first.
 */
public class LostFoundServer implements TLostFoundService.AsyncIface {

    private final DataFile data;
    private final TreeMap<Long, TLfItem> items = new TreeMap<Long, TLfItem>();

    public LostFoundServer() {
        data = new Gson().fromJson(new InputStreamReader(
                LostFoundServer.class.getResourceAsStream("/lostfound-data.json"), StandardCharsets.UTF_8), DataFile.class);
        // Others' posts get ids 1..n in file order.
        for (TLfItem post : data.posts) {
            post.setId(items.size() + 1);
            items.put(post.getId(), post);
        }
    }

    @Override
    public synchronized void getDepositoryList(Callback<List<TDepository>> callback) {
        List<TDepository> result = new ArrayList<TDepository>();
        for (String location : data.depositories) {
            result.add(new TDepository(location));
        }
        answer(callback, result, null);
    }

    @Override
    public synchronized void getTagyList(Callback<List<TTag>> callback) {
        List<TTag> result = new ArrayList<TTag>();
        for (String name : data.tags) {
            result.add(new TTag(name));
        }
        answer(callback, result, null);
    }

    /** Id 0 is a new post of this user's; a known id is updated and keeps its owner. */
    @Override
    public synchronized void saveLfItem(TLfItem item, Callback<TLfItem> callback) {
        TLfItem stored = copy(item);
        // Stored posts always have picture and tag lists, empty for none.
        if (stored.getImgs() == null) {
            stored.setImgs(new ArrayList<Long>());
        }
        if (stored.getTags() == null) {
            stored.setTags(new ArrayList<String>());
        }
        if (item.getId() == 0) {
            stored.setId(items.isEmpty() ? 1 : items.lastKey() + 1);
            stored.setIsMy(true);
        } else if (items.containsKey(item.getId())) {
            stored.setIsMy(items.get(item.getId()).isIsMy());
        } else {
            answer(callback, null, new AppException("信息不存在: " + item.getId()));
            return;
        }
        items.put(stored.getId(), stored);
        answer(callback, copy(stored), null);
    }

    @Override
    public synchronized void getLfItem(long id, Callback<TLfItem> callback) {
        TLfItem item = items.get(id);
        answer(callback, item == null ? null : copy(item), item == null ? new AppException("信息不存在: " + id) : null);
    }

    /** Undeleted items of the asked kind; claimed 0 means unclaimed only; keyword in body or location; all tags. */
    @Override
    public synchronized void query(TLfQuery query, long cursor, int pageSize, Callback<TLfItemPage> callback) {
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        List<TLfItem> matches = new ArrayList<TLfItem>();
        for (TLfItem item : items.descendingMap().values()) {
            if (item.getStatus() != TStatus.DELETED && item.isIsFound() == query.isIsFound()
                    && item.isClaimed() == (query.getClaimed() != 0)
                    && (contains(item.getBody(), keyword) || contains(item.getLocation(), keyword))
                    && (query.getTags() == null || item.getTags() != null && item.getTags().containsAll(query.getTags()))) {
                matches.add(item);
            }
        }
        answer(callback, page(matches, cursor, pageSize), null);
    }

    @Override
    public synchronized void getMyLfItems(long cursor, int pageSize, Callback<TLfItemPage> callback) {
        List<TLfItem> mine = new ArrayList<TLfItem>();
        for (TLfItem item : items.descendingMap().values()) {
            if (item.isIsMy() && item.getStatus() != TStatus.DELETED) {
                mine.add(item);
            }
        }
        answer(callback, page(mine, cursor, pageSize), null);
    }

    /** The cursor is an offset into the matches; the page's cursor is where the next one starts. */
    private static TLfItemPage page(List<TLfItem> matches, long cursor, int pageSize) {
        List<TLfItem> pageItems = new ArrayList<TLfItem>();
        for (int i = (int) cursor; i < matches.size() && i < cursor + pageSize; i++) {
            pageItems.add(copy(matches.get(i)));
        }
        TLfItemPage page = new TLfItemPage();
        page.setItems(pageItems);
        page.setCursor(cursor + pageItems.size());
        return page;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    private static TLfItem copy(TLfItem item) {
        return new ItemCopier().copy(item);
    }

    private static <T> void answer(final Callback<T> callback, final T result, final AppException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onComplete(result);
                }
            }
        });
    }

    /** Shape of lostfound-data.json. */
    private static class DataFile {
        List<String> depositories;
        List<String> tags;
        List<TLfItem> posts;
    }
}
