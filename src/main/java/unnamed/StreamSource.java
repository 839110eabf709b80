/*
 * Reads BER/DER objects one at a time from a stream. readObject decodes the tag byte, tag number
 * and length, then returns a parser or value chosen by the class bits, the constructed bit and the
 * tag number. Definite lengths are confined by a LengthLimitedStream; indefinite lengths wrap the
 * stream in a ZeroTerminatedInputStream and use the BER parsers. Nested parsers receive their own
 * StreamSource over the narrowed stream, so reading recurses as the encoding nests, and readVector
 * gathers every remaining object.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * StreamSource supports the recursive deconstruction of a BER/DER encoded stream.
 * </p>
 */
public class StreamSource {
    private final InputStream stream;
    /**
     * Upper bound handed to readLength when a length is decoded.
     */
    private final int limit;

    public StreamSource(InputStream stream) {
        this(stream, StreamUtils2.getLimit(stream));
    }

    public StreamSource(InputStream stream, int limit) {
        this.stream = stream;
        this.limit = limit;
    }

    private void setEofOnSegment(boolean on) {
        // Only a zero-terminated stream has end-of-contents detection to toggle; other streams are
        // left as they are.
        if (stream instanceof ZeroTerminatedInputStream) {
            ((ZeroTerminatedInputStream) stream).setTerminatorEnabled(on);
        }
    }

    /**
     * The primitive form casts the stream to LengthLimitedStream and wraps its contents as an
     * octet string. For the constructed form, one inner object becomes an explicit tag (true) and
     * several become an implicit tag over a collection.
     */
    EncodableValue readTaggedObject(boolean constructed, int tagNo) throws IOException {
        if (!constructed) {
            Asn1TaggedObject buildObjects = new Asn1TaggedObject(false, tagNo,
                    new OctetStringValue(((LengthLimitedStream) stream).readContents()));
            return buildObjects;
        } else {
            ASN1EncodableVector v = readVector();

            if (stream instanceof ZeroTerminatedInputStream) {
                if (v.size() == 1) {
                    return new BerTaggedObject(true, tagNo, v.get(0));
                } else {
                    return new BerTaggedObject(false, tagNo, SelectionFactory.wrap(v));
                }
            } else {
                if (v.size() == 1) {
                    return new Asn1TaggedObject(true, tagNo, v.get(0));
                } else {
                    return new Asn1TaggedObject(false, tagNo, CollectorFactory.collectorFor(v));
                }
            }
        }
    }

    public EncodableObject readObject()
            throws IOException {
        int tag = this.stream.read();
        // -1 means the stream is exhausted; callers such as readVector stop on the null.
        if (tag == -1) {
            return null;
        }

        //
        // turn off looking for "00" while we resolve the tag
        //
        setEofOnSegment(false);
        //
        // calculate tag number
        //
        int tagNo = StreamUtils2.readTagNumber(stream, tag);

        // 0x20: constructed encoding bit
        boolean isConstructed = (tag & 0x20) != 0;

        //
        // calculate length
        //
        int length = StreamUtils2.readLength(stream, limit);

        if (length < 0)     // indefinite length
        {
            // An indefinite length is allowed only for constructed encodings.
            if (!isConstructed) {
                throw new IOException("indefinite length primitive encoding encountered");
            }

            // The nested source reads until the end-of-contents octets, under the same limit.
            StreamSource sp = new StreamSource(new ZeroTerminatedInputStream(stream, limit), limit);
            EncodableObject classFactory;

            // 0x40: application class, 0x80: context-specific (tagged) class
            if ((tag & 0x40) != 0) {
                classFactory = new BerApplicationSpecificParser(tagNo, sp);
            } else if ((tag & 0x80) != 0) {
                classFactory = new TaggedObjectParser(true, tagNo, sp);
            } else {
                // Universal class with indefinite length: the tag number picks a BER parser
                // reading from sp.
                classFactory = sp.buildObject(tagNo);
            }

            return classFactory;
        } else {
            // The nested stream is confined to length bytes; with length 5 a nested parser can
            // read at most 5 bytes.
            LengthLimitedStream defIn = new LengthLimitedStream(stream, length);

            if ((tag & 0x40) != 0) {
                // Application-class contents are read whole at once.
                return new DefiniteLengthTaggedObject(isConstructed, tagNo, defIn.readContents());
            }

            if ((tag & 0x80) != 0) {
                // Context-specific tags get a parser over the narrowed stream, keeping the
                // constructed flag.
                return new TaggedObjectParser(isConstructed, tagNo, new StreamSource(defIn));
            }

            if (isConstructed) {
                // 4: OCTET STRING, 8: EXTERNAL, 16: SEQUENCE, 17: SET
                switch (tagNo) {
                    case 4:
                        return new ConstructedOctetStringParser(new StreamSource(defIn));
                    case 8:
                        return new ExternalParser(new StreamSource(defIn));
                    case 16:
                        return new DefiniteSequenceParser(new StreamSource(defIn));
                    case 17:
                        return new DefiniteSetParser(new StreamSource(defIn));
                    default:
                        // Any other constructed universal tag keeps its contents as raw bytes.
                        return new UnknownTaggedObject(true, tagNo, defIn.readContents());
                }
            }

            switch (tagNo) {
                case 4:
                    // A primitive OCTET STRING wraps the narrowed stream itself.
                    return new DefiniteOctetString(defIn);
                default:
                    try {
                        return StreamUtils2.createPrimitive(tagNo, defIn.readContents());
                    }
                    catch (IllegalArgumentException e) {
                        // An IllegalArgumentException from building the primitive is rethrown as
                        // ParsingException with the original as cause.
                        throw new ParsingException("corrupted stream detected", e);
                    }
            }
        }
    }

    /** The next object, as {@link #readObject()}; null at the end. */
    EncodableObject next() throws IOException {
        return readObject();
    }

    EncodableObject buildObject(int tagNo)
            throws IOException {
        // Only reached for indefinite-length universal objects; an unknown tag such as 30 fails
        // with "0x1e".
        switch (tagNo) {
            case 4:
                return new ConstructedOctetStringParser(this);
            case 8:
                return new ExternalParser(this);
            case 16:
                return new BerSequenceParser(this);
            case 17:
                return new BerSetParser(this);
            default:
                throw new ParsingException("unknown BER object encountered: 0x" + Integer.toHexString(tagNo));
        }

    }

    ASN1EncodableVector readVector()
            throws IOException {
        ASN1EncodableVector v = new ASN1EncodableVector();

        for (; ; ) {
            EncodableObject obj = this.readObject();

            if (obj == null) {
                break;
            }

            // Constructed objects add their full object and all others their primitive form, in
            // stream order.
            if (obj instanceof ConstructedObject) {
                v.add(((ConstructedObject) obj).getObject());
            } else {
                v.add(obj.toPrimitive());
            }
        }

        return v;
    }
}
