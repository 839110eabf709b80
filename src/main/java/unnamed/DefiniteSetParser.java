/*
 * Definite-length SET parser that reuses the sequence parser's reading and builds a set value
 * instead.
 */
package unnamed;

import java.io.IOException;

/** A SET in definite-length form; its items keep the order they were read in. */
class DefiniteSetParser extends DefiniteSequenceParser {

    DefiniteSetParser(StreamSource parser) {
        super(parser);
    }

    @Override
    EncodableValue getObject() throws IOException {
        // Same item vector as the sequence parser, but built with streamFor and its false flag
        // instead of collectorFor.
        return Collectors.streamFor(parser.readVector(), false);
    }
}
