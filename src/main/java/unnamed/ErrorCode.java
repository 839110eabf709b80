/*
 * Keys for the message texts; ErrorResolver matches server error keys against these constant names
 * exactly, case included.
 */
package unnamed;

/** The messages that the payment screens show; {@link DefaultMessages} has their texts. */
public enum ErrorCode {
    PREFERRED_PAYMENT_METHOD,
    ANDROID_OS_TOO_OLD,
    SERVER_PROBLEM,
    SYSTEM_ERROR_WITH_CODE,
    PP_SERVICE_ERROR_JSON_PARSE_ERROR,
    SESSION_EXPIRED_MESSAGE
}
