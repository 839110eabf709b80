/*
 * Builds a definite-length ASN.1 SET from a Countable. Items are copied in order, sorted by their
 * DER bytes when asked, then added one by one. encode writes them under tag 0x31, the universal
 * constructed SET tag.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** A SET in definite-length form, its items optionally sorted by their DER encodings. */
public class StreamCollector extends DerSequence {

    public StreamCollector() {
    }

    public StreamCollector(Countable v, boolean sort) {
        List<EncodableObject> items = new ArrayList<EncodableObject>();
        for (int i = 0; i != v.size(); i++) {
            items.add(v.get(i));
        }
        if (sort) {
            // By DER encoding: unsigned bytes compared in turn, a shorter prefix first.
            Collections.sort(items, new Comparator<EncodableObject>() {
                public int compare(EncodableObject a, EncodableObject b) {
                    byte[] x = der(a), y = der(b);
                    for (int i = 0; i < x.length && i < y.length; i++) {
                        if (x[i] != y[i]) {
                            // Bytes compare as unsigned: 0x80 counts as 128 and sorts after 0x01,
                            // where signed bytes would put it first.
                            return (x[i] & 0xff) - (y[i] & 0xff);
                        }
                    }
                    // When the prefixes are equal, the shorter encoding comes first, so 30 01
                    // sorts before 30 01 05.
                    return x.length - y.length;
                }
            });
        }
        for (EncodableObject item : items) {
            addItem(item);
        }
    }

    private static byte[] der(EncodableObject obj) {
        try {
            return obj.getEncoded("DER");
        } catch (IOException e) {
            // compare cannot throw a checked exception, so an encoding failure is rethrown
            // unchecked.
            throw new ParsingException("cannot encode set item: " + e, e);
        }
    }

    @Override
    void encode(Asn1Output out) throws IOException {
        out.writeTagged(0x31, elements());
    }
}
