/*
 * Adds nothing of its own to Asn1Output; only the stream is passed on.
 */
package unnamed;

import java.io.OutputStream;

/** An ASN.1 writer that lets BER types use indefinite lengths. */
public class BerOutputStream extends Asn1Output {

    public BerOutputStream(OutputStream os) {
        super(os);
    }
}
