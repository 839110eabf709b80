/*
 * A set created with the single entry "en"; as a HashSet it can take more.
 */
package unnamed;

import java.util.HashSet;

/** The language keys that the error messages have texts for. */
final class KnownKeySet extends HashSet<String> {

    KnownKeySet() {
        add("en");
    }
}
