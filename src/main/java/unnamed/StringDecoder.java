/*
 * Every lookup fails: decode always throws IllegalArgumentException with the requested name, so
 * callers must catch it.
 */
package unnamed;

/**
 * Gives the encoded strings of the risk checks by name. The encoded table is not part of this
 * code, so every name is unknown; RootDetector counts that as "not present".
 */
final class StringDecoder {

    static String decode(String name) {
        throw new IllegalArgumentException("no encoded string named " + name);
    }
}
