/*
 * Two outcomes: onSuccess carries no data, and onFailure carries the response that holds the
 * error.
 */
package unnamed;

/** Receives whether a login succeeded. */
public interface LoginCallback {

    void onSuccess();

    void onFailure(LoginResponse response);
}
