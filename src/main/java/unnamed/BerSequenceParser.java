/*
 * getObject reads the items from the shared source and lets SelectionFactory.wrap build the
 * resulting value.
 */
package unnamed;

import java.io.IOException;

/** A SEQUENCE in indefinite-length form. */
class BerSequenceParser extends DefiniteSequenceParser {

    BerSequenceParser(StreamSource parser) {
        super(parser);
    }

    @Override
    EncodableValue getObject() throws IOException {
        return SelectionFactory.wrap(parser.readVector());
    }
}
