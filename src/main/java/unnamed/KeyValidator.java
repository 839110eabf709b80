/*
 * Static helpers: an empty-text test, a pattern check for keys, and a close that swallows
 * IOException.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

/** Text and stream helpers of the payment code. */
public final class KeyValidator {

    private KeyValidator() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** A language key ("en") or a language and country key ("en_US"). */
    public static boolean isValidKey(String key) {
        // Two or three lowercase letters, optionally followed by an underscore and two uppercase
        // letters; "en" and "en_US" pass, "EN" and "en-US" fail.
        return key != null && key.matches("[a-z]{2,3}(_[A-Z]{2})?");
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with a stream that cannot be closed
            }
        }
    }
}
