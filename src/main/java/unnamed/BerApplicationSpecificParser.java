/*
 * Holds the tag number and source until getObject is called. getObject then reads a vector of
 * items from the source and wraps it in an ApplicationSpecificValue.
 */
package unnamed;

import java.io.IOException;

/** An application-class value in indefinite-length form. */
class BerApplicationSpecificParser extends ConstructedObject {
    private final int tagNo;
    private final StreamSource parser;

    BerApplicationSpecificParser(int tagNo, StreamSource parser) {
        this.tagNo = tagNo;
        this.parser = parser;
    }

    @Override
    EncodableValue getObject() throws IOException {
        return new ApplicationSpecificValue(tagNo, parser.readVector());
    }
}
