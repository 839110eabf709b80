/*
 * Rebuilds an EXTERNAL value from a stream source by reading all of its parts and wrapping their
 * joined encodings in a single constructed tagged object.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** An EXTERNAL value, kept as a constructed value of its raw parts. */
class ExternalParser extends ConstructedObject {
    private final StreamSource parser;

    ExternalParser(StreamSource parser) {
        this.parser = parser;
    }

    @Override
    EncodableValue getObject() throws IOException {
        ASN1EncodableVector v = parser.readVector();
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // Parts are written in the order they were read, each with its own tag and length, so the
        // result holds them byte for byte.
        for (int i = 0; i != v.size(); i++) {
            bOut.write(v.get(i).getEncoded());
        }
        // 8: EXTERNAL
        return new UnknownTaggedObject(true, 8, bOut.toByteArray());
    }
}
