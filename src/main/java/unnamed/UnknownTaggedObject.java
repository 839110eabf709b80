/*
 * Keeps the tag number, constructed flag and content bytes of a value, writes them back as one
 * tagged encoding, and compares and hashes by all three.
 */
package unnamed;

import java.io.IOException;

/** A universal-class value of a type this code does not model, kept as its raw contents. */
public class UnknownTaggedObject extends AbstractValue {
    private final boolean constructed;
    private final int tag;
    private final byte[] data;

    public UnknownTaggedObject(boolean constructed, int tag, byte[] data) {
        this.constructed = constructed;
        this.tag = tag;
        this.data = data;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Returns the held array itself, so changes made by a caller show in encode, equals and
     * hashCode.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * The contents are written as held, with no re-encoding.
     */
    @Override
    void encode(Asn1Output out) throws IOException {
        // 0x20: constructed encoding bit
        out.writeTagged(constructed ? 0x20 : 0, tag, data);
    }

    @Override
    boolean asn1Equals(EncodableValue o) {
        if (!(o instanceof UnknownTaggedObject)) {
            return false;
        }
        UnknownTaggedObject other = (UnknownTaggedObject) o;
        // Contents are compared by value through Arrays2, not by array identity.
        return constructed == other.constructed && tag == other.tag && Arrays2.areEqual(data, other.data);
    }

    @Override
    public int hashCode() {
        // Mixes the same three parts that equality compares, so equal objects hash equally.
        return (constructed ? 1 : 0) ^ tag ^ Arrays2.hashCode(data);
    }
}
