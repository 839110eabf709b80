/*
 * Keeps the octets as given, without copying, and compares and hashes them by content, so equal
 * octets make equal values.
 */
package unnamed;

/** An OCTET STRING value; {@link #getObjects()} gives its octets. */
public abstract class Asn1Set extends AbstractValue {
    final byte[] string;

    public Asn1Set(byte[] string) {
        // Refused here so that equality and hashing never meet a null array.
        if (string == null) {
            throw new NullPointerException("string cannot be null");
        }
        this.string = string;
    }

    public byte[] getObjects() {
        return string;
    }

    @Override
    boolean asn1Equals(EncodableValue o) {
        return o instanceof Asn1Set && Arrays2.areEqual(string, ((Asn1Set) o).string);
    }

    @Override
    public int hashCode() {
        return Arrays2.hashCode(string);
    }
}
