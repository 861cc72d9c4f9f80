/*
 * Deep-copies an item by writing it to an in-memory byte array with Java serialization and reading
 * it back.
 */
package unnamed;

import com.belnevia.scc.api.open.lostfound.TLfItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Makes independent copies of items: changing the copy, or its lists, leaves the original alone.
 */
public class ItemCopier {

    public TLfItem copy(TLfItem item) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(item);
            out.close();
            // Every object reachable from the item, lists included, must be serializable;
            // otherwise the write fails and its IOException is rethrown as an
            // IllegalStateException.
            return (TLfItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
