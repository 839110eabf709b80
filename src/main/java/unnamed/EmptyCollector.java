/*
 * Definite-length SEQUENCE value that can be built empty or from a Countable, and that is written
 * with the SEQUENCE tag.
 */
package unnamed;

import java.io.IOException;

/** A SEQUENCE in definite-length form. */
public class EmptyCollector extends JsonItemList {

    public EmptyCollector() {
    }

    public EmptyCollector(Countable v) {
        // Copies the items by index in their list order.
        for (int i = 0; i != v.size(); i++) {
            addItem(v.get(i));
        }
    }

    /** A set is never equal to a sequence, whatever their items. */
    @Override
    boolean asn1Equals(EncodableValue o) {
        // Declines any DerSequence before comparing items, so a set and a sequence with the same
        // items stay unequal.
        return !(o instanceof DerSequence) && super.asn1Equals(o);
    }

    @Override
    void encode(Asn1Output out) throws IOException {
        // 0x30 is the DER tag for a constructed SEQUENCE, and the items follow in the order they
        // were added.
        out.writeTagged(0x30, elements());
    }
}
