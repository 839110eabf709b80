/*
 * Success depends only on errorKey being null; error holds the text for that key, and isSuccess
 * never looks at it.
 */
package unnamed;

/** The answer to a login: success, or the server's error key and the message for it. */
public class LoginResponse {
    public final String errorKey;
    public final String error;

    public LoginResponse(String errorKey, String error) {
        this.errorKey = errorKey;
        this.error = error;
    }

    public boolean isSuccess() {
        return errorKey == null;
    }
}
