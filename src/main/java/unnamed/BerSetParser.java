/*
 * getObject reads the items from the shared source and returns them as a SelectionPlaceholder.
 */
package unnamed;

import java.io.IOException;

/** A SET in indefinite-length form. */
class BerSetParser extends DefiniteSequenceParser {

    BerSetParser(StreamSource parser) {
        super(parser);
    }

    @Override
    EncodableValue getObject() throws IOException {
        return new SelectionPlaceholder(parser.readVector());
    }
}
