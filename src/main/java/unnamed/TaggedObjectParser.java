/*
 * Defers the reading of a tagged value. It records the tag number and whether the encoding is
 * constructed, and getObject passes both to the stream source, which reads the value only at that
 * point.
 */
package unnamed;

import java.io.IOException;

/** A context-specific tagged value being parsed. */
class TaggedObjectParser extends ConstructedObject {
    private final boolean constructed;
    private final int tagNo;
    private final StreamSource parser;

    TaggedObjectParser(boolean constructed, int tagNo, StreamSource parser) {
        this.constructed = constructed;
        this.tagNo = tagNo;
        this.parser = parser;
    }

    @Override
    EncodableValue getObject() throws IOException {
        return parser.readTaggedObject(constructed, tagNo);
    }
}
