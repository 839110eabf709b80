/*
 * Adds no behavior: it only builds an Asn1Output over the given stream.
 */
package unnamed;

import java.io.OutputStream;

/** The ASN.1 writer under the name {@link EncodingWriter} extends. */
public class EncodingOutputStream extends Asn1Output {

    public EncodingOutputStream(OutputStream os) {
        super(os);
    }
}
