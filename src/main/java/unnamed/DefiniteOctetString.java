/*
 * Primitive OCTET STRING whose contents stream can be read directly or collected into an
 * OctetStringValue.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** An OCTET STRING in primitive form, read from its definite-length contents. */
class DefiniteOctetString extends ConstructedObject implements StreamSegment {
    private final LengthLimitedStream stream;

    DefiniteOctetString(LengthLimitedStream stream) {
        this.stream = stream;
    }

    @Override
    public InputStream openStream() {
        // Returns the same stream object each time, not a new one, so reading through it and
        // calling getObject share one read position.
        return stream;
    }

    @Override
    EncodableValue getObject() throws IOException {
        return new OctetStringValue(stream.readContents());
    }
}
