/*
 * onResult(LoginResponse) chains to handleResponse and then onLoginResult. onResult(Object) chains
 * to handleResult and then onLoginCancelled, whatever the result type. Both chains end in methods
 * that do nothing. An implementation overrides whichever link it wants.
 */
package unnamed;

/**
 * Receives the outcome of a login: the server's response, or a result object (a
 * {@link CancelledResult}, a {@link FailedResult} or "success"). Implementations write the two
 * as onLoginResult/onLoginCancelled or as handleResponse/handleResult.
 */
public interface LoginResultCallback {

    default void onResult(LoginResponse response) {
        handleResponse(response);
    }

    default void onResult(Object result) {
        handleResult(result);
    }

    default void handleResponse(LoginResponse response) {
        onLoginResult(response);
    }

    default void handleResult(Object result) {
        onLoginCancelled(result);
    }

    default void onLoginResult(LoginResponse response) {
    }

    default void onLoginCancelled(Object result) {
    }
}
