package unnamed;

/**
 * A request handler whose result arrives in onSuccess.
 */
public abstract class ApiResponseCallback<T> extends ApiCallback<T> {
}
