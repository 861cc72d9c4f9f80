package com.belnevia.scc.api.open.lostfound;

import com.belnevia.msc.core.client.Callback;

import java.util.List;

/**
 * The lost-and-found server's API. Every answer arrives on the callback.
 */
public class TLostFoundService {

    public interface AsyncIface {
        void getDepositoryList(Callback<List<TDepository>> callback);

        void getTagyList(Callback<List<TTag>> callback);

        void saveLfItem(TLfItem item, Callback<TLfItem> callback);

        void getLfItem(long id, Callback<TLfItem> callback);

        /**
         * To continue, pass the previous page's cursor; pageSize is how many items to ask for, 20
         * from PagerProvider.
         */
        void query(TLfQuery query, long cursor, int pageSize, Callback<TLfItemPage> callback);

        /** The user's own posts, found and lost. */
        void getMyLfItems(long cursor, int pageSize, Callback<TLfItemPage> callback);
    }

    /**
     * Private: this class only holds the nested interface.
     */
    private TLostFoundService() {
    }
}
