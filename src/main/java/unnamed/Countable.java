/*
 * Growable, ordered list of ASN.1 objects that a sequence or set is built from.
 */
package unnamed;

import java.util.Vector;

/** An ordered list of ASN.1 objects, the contents of a sequence or set being built. */
public class Countable {
    /**
     * Keeps the items in insertion order. Vector synchronizes each call but not a series of calls.
     */
    private final Vector<EncodableObject> items = new Vector<EncodableObject>();

    public void add(EncodableObject obj) {
        items.addElement(obj);
    }

    public EncodableObject get(int i) {
        return items.elementAt(i);
    }

    public int size() {
        return items.size();
    }

    /**
     * count and getCount both return size, for callers that use those names.
     */
    public int count() {
        return size();
    }

    public int getCount() {
        return size();
    }
}
