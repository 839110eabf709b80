/*
 * Decodes the header of an ASN.1 encoding read from a stream and builds simple values from the
 * contents. readTagNumber finishes the tag from the identifier octet the caller has already read.
 * readLength then reads the length octets and checks them against a bound, usually from getLimit
 * of the same stream. createPrimitive maps the contents that length covers to a value by tag
 * number. Nothing is kept between calls; each call consumes octets, so calls must follow the
 * encoding's order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reading of ASN.1 identifier and length octets, and the primitive values they announce. */
final class StreamUtils2 {

    private StreamUtils2() {
    }

    /** How many bytes the stream can still hold; a length at or above it is corrupt. */
    static int getLimit(InputStream in) {
        // A limited stream reports the bytes left in its own definite-length frame.
        if (in instanceof BaseLimitedStream) {
            return ((BaseLimitedStream) in).remainingLength();
        }
        // For a byte array stream, available() is exactly the number of unread bytes.
        if (in instanceof ByteArrayInputStream) {
            return ((ByteArrayInputStream) in).available();
        }
        // No bound is known, so any length that fits in an int passes.
        return Integer.MAX_VALUE;
    }

    static int readTagNumber(InputStream in, int tag) throws IOException {
        // The low five bits hold the tag number, 0 to 30; all five set means the number follows.
        int tagNo = tag & 0x1f;
        // 0x1f: the number follows in base-128 octets, the high bit set on all but the last
        if (tagNo == 0x1f) {
            tagNo = 0;
            int b = in.read();
            // The first following octet may not carry only a zero value part (0x80 or 0x00),
            // because that would be a leading zero; EOF (-1) gets past this check and is caught
            // after the loop.
            if ((b & 0x7f) == 0) {
                throw new IOException("corrupted stream - invalid high tag number found");
            }
            while (b >= 0 && (b & 0x80) != 0) {
                // Example: octets 0x81 0x05 give (0 | 1) << 7 = 128 here, then 128 | 5 = 133 after
                // the loop.
                tagNo = (tagNo | (b & 0x7f)) << 7;
                b = in.read();
            }
            if (b < 0) {
                throw new EOFException("EOF found inside tag value.");
            }
            tagNo |= b & 0x7f;
        }
        return tagNo;
    }

    /** The length octets; -1 for the indefinite form (0x80). */
    static int readLength(InputStream in, int limit) throws IOException {
        int length = in.read();
        if (length < 0) {
            throw new EOFException("EOF found when length expected");
        }
        // Indefinite form: the contents run until end-of-contents octets, so there is no count to
        // check.
        if (length == 0x80) {
            return -1;
        }
        // Long form: the low seven bits count the length octets that follow, e.g. 0x82 0x01 0x00
        // gives 256; short-form values 0 to 127 are returned without a limit check.
        if (length > 127) {
            int size = length & 0x7f;
            if (size > 4) {
                throw new IOException("DER length more than 4 bytes: " + size);
            }
            length = 0;
            for (int i = 0; i < size; i++) {
                int next = in.read();
                if (next < 0) {
                    throw new EOFException("EOF found reading length");
                }
                length = (length << 8) + next;
            }
            // Four octets with the top bit of the first one set shift into the sign bit and give a
            // negative int.
            if (length < 0) {
                throw new IOException("corrupted stream - negative length found");
            }
            // A length equal to the limit is also refused, since the limit counts the bytes that
            // remain.
            if (length >= limit) {
                throw new IOException("corrupted stream - out of bounds length found");
            }
        }
        return length;
    }

    /** INTEGER, BIT STRING, NULL and OBJECT IDENTIFIER; other tags are kept as raw contents. */
    static EncodableValue createPrimitive(int tagNo, byte[] bytes) {
        // Universal tag numbers: 2 INTEGER, 3 BIT STRING, 5 NULL, 6 OBJECT IDENTIFIER; case 5
        // ignores the bytes and returns the shared instance.
        switch (tagNo) {
            case 2:
                return new IntegerValue(bytes);
            case 3:
                return Asn1BitString.fromEncoding(bytes);
            case 5:
                return JsonNull.INSTANCE;
            case 6:
                return new ObjectIdentifier(bytes);
            default:
                return new UnknownTaggedObject(false, tagNo, bytes);
        }
    }
}
