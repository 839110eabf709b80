package unnamed;

/**
 * A request handler that a {@link RequestRunnable} reports its HTTP result to.
 */
public abstract class AsyncRequest<R> extends ApiRequestHandler<R> {
}
