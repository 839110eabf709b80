/*
 * Turns error codes and error keys into message strings through a shared resolver built from
 * ErrorCode and default messages, and holds the current error key that prefixes other keys.
 */
package unnamed;

import java.util.Set;

public final class ErrorMessages
{
    public static String messageFor(ErrorCode code) { return resolver.resolve(code); }

    public static String messageForErrorKey(String errorKey)
    {
        // Four known keys map to fixed codes; any other key is resolved by name, with the
        // system-error-with-code message as fallback.
        if (errorKey.equals(ErrorKey.DEVICE_OS_TOO_OLD.toString()))
            return resolver.resolve(ErrorCode.ANDROID_OS_TOO_OLD);
        else
        if (errorKey.equals(ErrorKey.SERVER_COMMUNICATION_ERROR.toString()))
            return resolver.resolve(ErrorCode.SERVER_PROBLEM);
        else
        if (errorKey.equals(ErrorKey.INTERNAL_SERVER_ERROR.toString()))
            return resolver.resolve("INTERNAL_SERVICE_ERROR", ErrorCode.SYSTEM_ERROR_WITH_CODE);
        else
        if (errorKey.equals(ErrorKey.PARSE_RESPONSE_ERROR.toString()))
            return resolver.resolve(ErrorCode.PP_SERVICE_ERROR_JSON_PARSE_ERROR);
        else
            return resolver.resolve(errorKey, ErrorCode.SYSTEM_ERROR_WITH_CODE);
    }

    public static void setErrorKey(String key)
    {
        resolver.setKey(key);
        // isFallback is true only when the key passes validation and is in the known key set.
        isFallback = (KeyValidator.isValidKey(key) && knownKeys.contains(key));
    }

    public static String qualifyKey(String key)
    {
        final String prefix = resolver.getKey();
        // A stored key that already has an underscore is returned unchanged, ignoring the
        // argument; "app" with "X" gives "app_X".
        return prefix.contains("_")
               ? prefix
               : (prefix + "_" + key);
    }

    public static boolean isFallback = false;
    private static Set knownKeys = new KnownKeySet();
    private static final ErrorResolver resolver =
        new ErrorResolver(ErrorCode.class, DefaultMessages.defaults);
}
