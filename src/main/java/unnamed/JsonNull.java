/*
 * Keeps one shared instance; encoding writes tag 5 with empty content, the ASN.1 NULL form.
 */
package unnamed;

import java.io.IOException;

/** The ASN.1 NULL value. */
public class JsonNull extends NullValue {
    public static final JsonNull INSTANCE = new JsonNull();

    private static final byte[] ZERO_BYTES = new byte[0];

    private JsonNull() {
    }

    @Override
    void encode(Asn1Output out) throws IOException {
        out.writeTagged(5, ZERO_BYTES);
    }
}
