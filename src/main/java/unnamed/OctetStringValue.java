/*
 * Wraps raw bytes and writes them under universal tag 4, the OCTET STRING tag.
 */
package unnamed;

import java.io.IOException;

/** An OCTET STRING in its primitive form. */
public class OctetStringValue extends Asn1Set {

    public OctetStringValue(byte[] string) {
        super(string);
    }

    @Override
    void encode(Asn1Output out) throws IOException {
        out.writeTagged(4, string);
    }
}
