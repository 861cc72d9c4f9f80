package unnamed;

import com.belnevia.lostfound.customviews.LFItemView;
import com.belnevia.scc.api.open.lostfound.TLfItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import github.chenupt.multiplemodel.SimpleItemEntity;

/**
 * Turns items into list entries and keeps the entries up to date.
 */
public class DataManager {

    /**
     * One entry per item, in the same order; an empty list gives an empty result.
     */
    public List<SimpleItemEntity<TLfItem>> toItemEntities(List<TLfItem> items) {
        List<SimpleItemEntity<TLfItem>> entities = new ArrayList<SimpleItemEntity<TLfItem>>();
        for (TLfItem item : items) {
            SimpleItemEntity<TLfItem> entity = new SimpleItemEntity<TLfItem>();
            entity.setContent(item);
            entities.add(entity);
        }
        return entities;
    }

    /** The row view of each view type; entries all use the item row. */
    public List<Class<? extends LFItemView>> getViewTypes() {
        // A single type, so ItemAdapter's view type count is 1.
        return Collections.<Class<? extends LFItemView>>singletonList(LFItemView.class);
    }

    /** Replaces the entry that holds an item with the same id. */
    public void updateItem(List<SimpleItemEntity<TLfItem>> list, TLfItem item) {
        if (item == null) {
            return;
        }
        for (SimpleItemEntity<TLfItem> entity : list) {
            // Compares ids only; every matching entry is replaced, not just the first, and no
            // match changes nothing.
            if (entity.getContent().getId() == item.getId()) {
                entity.setContent(item);
            }
        }
    }
}
