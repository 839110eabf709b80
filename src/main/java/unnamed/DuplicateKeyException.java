/*
 * Unchecked JSON parse error for a map that repeats a key.
 */
package unnamed;

import com.google.gson.JsonParseException;

/** Thrown when a JSON map has the same key twice. */
public class DuplicateKeyException extends JsonParseException {
    /**
     * Fixed serial version for this exception class.
     */
    private static final long serialVersionUID = 1L;

    public DuplicateKeyException(String message) {
        super(message);
    }
}
