/*
 * Cuts the inherited octets into copies of at most 1000 bytes each. 2500 octets give parts of
 * 1000, 1000 and 500, and no octets give an empty enumeration.
 */
package unnamed;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/** An OCTET STRING read in constructed form; {@link #elements()} gives it in 1000-octet parts. */
public class Asn1SetParser extends OctetStringValue {
    private static final int MAX_LENGTH = 1000;

    public Asn1SetParser(byte[] string) {
        super(string);
    }

    public Enumeration elements() {
        Vector<OctetStringValue> parts = new Vector<OctetStringValue>();
        for (int i = 0; i < string.length; i += MAX_LENGTH) {
            parts.addElement(new OctetStringValue(Arrays.copyOfRange(string, i, Math.min(string.length, i + MAX_LENGTH))));
        }
        return parts.elements();
    }
}
