/*
 * English message texts for the payment error codes.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** The English texts of the {@link ErrorCode} messages. */
final class DefaultMessages {
    /**
     * An EnumMap keyed by the codes. A code without an entry gets null from get.
     */
    static final Map<ErrorCode, String> defaults = new EnumMap<ErrorCode, String>(ErrorCode.class);

    static {
        defaults.put(ErrorCode.PREFERRED_PAYMENT_METHOD, "Preferred payment method");
        defaults.put(ErrorCode.ANDROID_OS_TOO_OLD, "This Android version is too old for payments.");
        defaults.put(ErrorCode.SERVER_PROBLEM, "The payment server could not be reached. Please try again later.");
        // The %s must be filled in with the system error code, for example with String.format,
        // before the text is shown.
        defaults.put(ErrorCode.SYSTEM_ERROR_WITH_CODE, "System error (%s). Please try again later.");
        defaults.put(ErrorCode.PP_SERVICE_ERROR_JSON_PARSE_ERROR, "The answer of the payment server could not be read.");
        defaults.put(ErrorCode.SESSION_EXPIRED_MESSAGE, "Your session has expired. Please start again.");
    }

    /**
     * The private constructor keeps the class from being created; it is used only through the
     * static map.
     */
    private DefaultMessages() {
    }
}
