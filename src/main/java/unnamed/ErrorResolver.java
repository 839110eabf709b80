/*
 * Holds the message map and a language key that defaults to "en". A server key is resolved by
 * matching it against the ErrorCode constant names, with a formatted fallback message when no name
 * matches.
 */
package unnamed;

import java.util.Map;

/** Looks up the message of an error code, or of an error key that the server answered with. */
final class ErrorResolver {
    private final Class<ErrorCode> codes;
    private final Map<ErrorCode, String> messages;
    private String key = "en";

    ErrorResolver(Class<ErrorCode> codes, Map<ErrorCode, String> messages) {
        this.codes = codes;
        this.messages = messages;
    }

    /** The language key of the messages. */
    void setKey(String key) {
        this.key = key;
    }

    String getKey() {
        return key;
    }

    /**
     * Gives null when the map has no text for the code.
     */
    String resolve(ErrorCode code) {
        return messages.get(code);
    }

    /** The message of the code named errorKey; for a key naming none, the fallback with the key in it. */
    String resolve(String errorKey, ErrorCode fallback) {
        for (ErrorCode code : codes.getEnumConstants()) {
            if (code.name().equals(errorKey)) {
                return resolve(code);
            }
        }
        // No constant has this name, so the fallback's message is used as a format string with the
        // key as its only argument; for key "X" the result is String.format(fallbackMessage, "X").
        return String.format(resolve(fallback), errorKey);
    }
}
