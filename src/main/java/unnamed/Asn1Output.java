/*
 * Writes identifier octets, lengths and contents straight to the wrapped stream. A constructed
 * value is first encoded into a buffer by a nested writer, so its total length is known before any
 * of it is written. Objects reach the stream through encode: each EncodableObject gives its
 * primitive, and that primitive calls back into the tagging methods.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Writes ASN.1 values in the definite-length (DER) form. {@link EncodingWriter} and
 * {@link BerOutputStream} also let BER types use indefinite lengths.
 */
public class Asn1Output extends FilterOutputStream {

    public Asn1Output(OutputStream os) {
        super(os);
    }

    /**
     * Lengths 0 to 127 take one octet. A longer length is written as 0x80 plus its octet count,
     * then the length big-endian: 300 needs two octets and is written 82 01 2C.
     */
    private void writeLength(int length) throws IOException {
        if (length > 127) {
            int size = 1;
            for (int val = length; (val >>>= 8) != 0; ) {
                size++;
            }
            write(size | 0x80);
            for (int i = (size - 1) * 8; i >= 0; i -= 8) {
                write(length >> i);
            }
        } else {
            write(length);
        }
    }

    /** One identifier octet, the length, then the contents. */
    void writeTagged(int tag, byte[] bytes) throws IOException {
        write(tag);
        writeLength(bytes.length);
        write(bytes);
    }

    /** A constructed value whose contents are the DER encodings of the items, in order. */
    void writeTagged(int tag, Enumeration items) throws IOException {
        // The contents go to a buffer first because the length octets must come before them.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        Asn1Output dOut = new Asn1Output(bOut);
        while (items.hasMoreElements()) {
            dOut.writeObject(items.nextElement());
        }
        writeTagged(tag, bOut.toByteArray());
    }

    /** Identifier octets: class and constructed flags plus the tag number (high form above 30). */
    void writeTag(int flags, int tagNo) throws IOException {
        if (tagNo < 31) {
            write(flags | tagNo);
            return;
        }
        // High form is 0x1f, then the tag number in base-128 digits, most significant first, with
        // the top bit set on every digit but the last. For example, 200 becomes 81 48. Five slots
        // hold any int.
        write(flags | 0x1f);
        byte[] stack = new byte[5];
        int pos = stack.length;
        stack[--pos] = (byte) (tagNo & 0x7F);
        while (tagNo > 127) {
            tagNo >>>= 7;
            stack[--pos] = (byte) (tagNo & 0x7F | 0x80);
        }
        write(stack, pos, stack.length - pos);
    }

    void writeTagged(int flags, int tagNo, byte[] bytes) throws IOException {
        writeTag(flags, tagNo);
        writeLength(bytes.length);
        write(bytes);
    }

    void writeEncoded(int flags, int tagNo, byte[] bytes) throws IOException {
        writeTagged(flags, tagNo, bytes);
    }

    void writeNull() throws IOException {
        write(5);
        write(0);
    }

    /**
     * Overridden so a whole array goes to the wrapped stream in one call, instead of
     * FilterOutputStream's byte-by-byte loop.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /** Writes null as NULL, a value as itself and any other EncodableObject as its value. */
    public void encode(Object obj) throws IOException {
        if (obj == null) {
            writeNull();
        } else if (obj instanceof EncodableObject) {
            ((EncodableObject) obj).toASN1Primitive().encodeTo(this);
        } else {
            throw new IOException("object not ASN1Encodable");
        }
    }

    public void writeObject(Object obj) throws IOException {
        encode(obj);
    }
}
