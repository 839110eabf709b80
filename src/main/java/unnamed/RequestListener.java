/*
 * Callbacks of a request, all empty by default, so an implementer overrides only the ones it
 * needs.
 */
package unnamed;

/**
 * Receives the result of a request, or its failure, on the UI thread.
 */
public interface RequestListener<R> {

    default void handleResponse(R response) {
    }

    default void onGenericFailure() {
    }

    default void onNetworkFailure() {
    }
}
