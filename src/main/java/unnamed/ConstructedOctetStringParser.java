/*
 * Reads a constructed OCTET STRING's segments through one SegmentedInputStream. getObject drains
 * that stream into a byte array and wraps the joined bytes in an Asn1SetParser.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** An OCTET STRING in constructed form: its parts read as one stream. */
class ConstructedOctetStringParser extends ConstructedObject implements StreamSegment {
    private final StreamSource parser;

    ConstructedOctetStringParser(StreamSource parser) {
        this.parser = parser;
    }

    @Override
    public InputStream openStream() {
        // Each call opens a new stream over the same parser, so the segments can only be consumed
        // once in total.
        return new SegmentedInputStream(parser);
    }

    @Override
    EncodableValue getObject() throws IOException {
        InputStream in = openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies 8192 bytes at a time until the segmented stream returns -1.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The value holds all segment contents joined in the order they were read.
        return new Asn1SetParser(out.toByteArray());
    }
}
