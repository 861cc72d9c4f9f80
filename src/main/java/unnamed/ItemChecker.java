package unnamed;

import android.text.TextUtils;

import com.belnevia.scc.api.open.lostfound.TLfItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compares items as the post form shows them, and prepares uploaded picture ids.
 */
public class ItemChecker {

    /** Same form fields; an empty text or list counts the same as none. */
    public boolean isSameItem(TLfItem a, TLfItem b) {
        // Only form fields count: id, status, type, claimed and the card fields are ignored. Lists
        // compare in order, so reordered tags differ.
        return sameText(a.getBody(), b.getBody())
                && sameText(a.getContact(), b.getContact())
                && sameText(a.getLocation(), b.getLocation())
                && sameText(a.getDepository(), b.getDepository())
                && a.getTime() == b.getTime()
                && a.isIsFound() == b.isIsFound()
                && orEmpty(a.getTags()).equals(orEmpty(b.getTags()))
                && orEmpty(a.getImgs()).equals(orEmpty(b.getImgs()));
    }

    /** The ids in order, leaving out missing ones. */
    public List<Long> convertIds(List<Long> ids) {
        List<Long> result = new ArrayList<Long>();
        // ids must not be null; null entries are dropped, so [3, null, 7] gives [3, 7].
        for (Long id : ids) {
            if (id != null) {
                result.add(id);
            }
        }
        return result;
    }

    private static boolean sameText(String a, String b) {
        // null and "" both become empty text, so they match each other.
        return TextUtils.equals(a == null ? "" : a, b == null ? "" : b);
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }
}
