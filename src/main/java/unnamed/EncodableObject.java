/*
 * Base of everything that can become an ASN.1 value. All the value methods call toASN1Primitive,
 * and getEncoded writes that value as BER or DER.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Anything that can be written as ASN.1: a value, or a structure or parser that gives one. The
 * code asks for the value under several names; all of them return {@link #toASN1Primitive()}.
 */
public abstract class EncodableObject {

    public abstract EncodableValue toASN1Primitive();

    /**
     * This method and the four that follow are other names for toASN1Primitive and add nothing.
     */
    public EncodableValue toAsn1Object() {
        return toASN1Primitive();
    }

    public EncodableValue toAsn1Primitive() {
        return toASN1Primitive();
    }

    public EncodableValue toEncodableValue() {
        return toASN1Primitive();
    }

    public EncodableValue toPrimitive() {
        return toASN1Primitive();
    }

    public EncodableValue asn1Value() {
        return toASN1Primitive();
    }

    /** The BER encoding (indefinite lengths where a BER type asks for them). */
    public byte[] getEncoded() throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // EncodingWriter writes the BER form into memory.
        new EncodingWriter(bOut).writeObject(this);
        return bOut.toByteArray();
    }

    /** "DER" gives the definite-length encoding; any other name gives {@link #getEncoded()}. */
    public byte[] getEncoded(String encoding) throws IOException {
        // The check is case-sensitive, so only "DER" gives the definite-length form, and "der" or
        // null falls back to BER.
        if (!"DER".equals(encoding)) {
            return getEncoded();
        }
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        new Asn1Output(bOut).writeObject(this);
        return bOut.toByteArray();
    }
}
