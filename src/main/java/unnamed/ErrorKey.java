/*
 * Plain constants with no data; each name is one server error key.
 */
package unnamed;

/** Error keys that the payment server answers with and that have a message of their own. */
public enum ErrorKey {
    DEVICE_OS_TOO_OLD,
    SERVER_COMMUNICATION_ERROR,
    INTERNAL_SERVER_ERROR,
    PARSE_RESPONSE_ERROR
}
