/*
 * BaseAdapter over a list of entries that it owns: addItems appends, clearItems empties it, and
 * getList hands out that same live list so callers can change entries in place. Neither method
 * calls notifyDataSetChanged, so the caller has to do that to refresh the list. getView builds a
 * row by reflection from the view-type classes, or rebinds a recycled row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnevia.lostfound.customviews.LFItemView;
import com.belnevia.scc.api.open.lostfound.TLfItem;

import java.util.ArrayList;
import java.util.List;

import github.chenupt.multiplemodel.SimpleItemEntity;

/**
 * List adapter whose rows are item views bound to the entries.
 */
public class ItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<Class<? extends LFItemView>> viewTypes;
    private final List<SimpleItemEntity<TLfItem>> list = new ArrayList<SimpleItemEntity<TLfItem>>();

    public ItemAdapter(Context context, List<Class<? extends LFItemView>> viewTypes) {
        this.context = context;
        this.viewTypes = viewTypes;
    }

    public void addItems(List<SimpleItemEntity<TLfItem>> items) {
        list.addAll(items);
    }

    public void clearItems() {
        list.clear();
    }

    public List<SimpleItemEntity<TLfItem>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SimpleItemEntity<TLfItem> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's server id.
        return list.get(position).getContent().getId();
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter's default getItemViewType returns 0 for every row, so rows are always built
        // from the first class in viewTypes.
        return viewTypes.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LFItemView view = (LFItemView) convertView;
        if (view == null) {
            try {
                // The row class needs a public constructor taking only a Context; without one the
                // reflective lookup fails and is rethrown as IllegalStateException.
                view = viewTypes.get(getItemViewType(position)).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // A recycled row gets the new entry before bindView, so it does not keep showing the
        // previous item.
        view.setModel(getItem(position));
        view.bindView();
        return view;
    }
}
