/*
 * Base for SET values, kept unequal to any sequence.
 */
package unnamed;

/** A SET: like a sequence, with its own tag; never equal to a sequence. */
public abstract class DerSequence extends JsonItemList {

    @Override
    boolean asn1Equals(EncodableValue o) {
        // The other value must also be a DerSequence before the inherited item comparison runs.
        return o instanceof DerSequence && super.asn1Equals(o);
    }
}
