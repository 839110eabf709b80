package unnamed;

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
        return new SegmentedInputStream(parser);
    }

    @Override
    EncodableValue getObject() throws IOException {
        return new Asn1SetParser(openStream().readAllBytes());
    }
}
