package unnamed;

/**
 * A request handler whose result arrives in onResponse.
 */
public abstract class ResponseCallback<T> extends ApiCallback<T> {
}
