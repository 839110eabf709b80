/*
 * Base for parsers of constructed encodings: a subclass reads the rest of the input in getObject,
 * and toASN1Primitive turns any IOException into an unchecked ParsingException with the same
 * message.
 */
package unnamed;

import java.io.IOException;

/** A parser of a constructed encoding; reading the rest of it gives the value. */
abstract class ConstructedObject extends EncodableObject {

    abstract EncodableValue getObject() throws IOException;

    @Override
    public EncodableValue toASN1Primitive() {
        try {
            return getObject();
        } catch (IOException e) {
            // Keeps the IOException as the cause, so callers of the unchecked method can still see
            // the I/O error.
            throw new ParsingException(e.getMessage(), e);
        }
    }
}
