/*
 * Adds nothing to Asn1Output and only passes the stream on.
 */
package unnamed;

import java.io.OutputStream;

/** The ASN.1 writer under the name ObjectIdentifier uses. */
public class Asn1Encoder extends Asn1Output {

    public Asn1Encoder(OutputStream os) {
        super(os);
    }
}
