/*
 * An ASN.1 value that is already in primitive form: converting it returns the value itself, and
 * encodeTo just writes it through encode.
 */
package unnamed;

import java.io.IOException;

/** An ASN.1 value: it writes its own tag, length and contents. */
public abstract class EncodableValue extends EncodableObject {

    @Override
    public EncodableValue toASN1Primitive() {
        return this;
    }

    abstract void encode(Asn1Output out) throws IOException;

    void encodeTo(Asn1Output out) throws IOException {
        encode(out);
    }
}
