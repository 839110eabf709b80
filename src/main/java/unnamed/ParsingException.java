/*
 * A subclass of IllegalStateException, so it is unchecked and code can throw it without declaring
 * it.
 */
package unnamed;

/** Malformed ASN.1 data, or a value that cannot be encoded. */
public class ParsingException extends IllegalStateException {

    public ParsingException(String message) {
        super(message);
    }

    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
