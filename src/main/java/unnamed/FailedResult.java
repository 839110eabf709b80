/*
 * Immutable holder of the single error key that a failed login returned.
 */
package unnamed;

/** A login that ended in an error, with the server's error key. */
public class FailedResult {
    public final String errorKey;

    public FailedResult(String errorKey) {
        this.errorKey = errorKey;
    }
}
