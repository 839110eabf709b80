/*
 * Reads a definite-length SEQUENCE's items through the parser and builds the sequence value from
 * them.
 */
package unnamed;

import java.io.IOException;

/** A SEQUENCE in definite-length form. */
class DefiniteSequenceParser extends ConstructedObject {
    /**
     * Package-visible so the set parser can read through the same parser.
     */
    final StreamSource parser;

    DefiniteSequenceParser(StreamSource parser) {
        this.parser = parser;
    }

    @Override
    EncodableValue getObject() throws IOException {
        // readVector reads the items, and Collectors.collectorFor builds the sequence value from
        // them.
        return Collectors.collectorFor(parser.readVector());
    }
}
