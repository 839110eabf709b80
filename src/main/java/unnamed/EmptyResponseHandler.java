/*
 * API request handler whose parser returns the body text as the result and whose lifecycle hooks
 * do nothing.
 */
package unnamed;

/**
 * A request handler that only lets the request run (and fill the cache); the body is kept as is
 * unless the request's method parses it.
 */
public class EmptyResponseHandler<R> extends ApiRequest<R> {

    @SuppressWarnings("unchecked")
    public EmptyResponseHandler() {
        // The unchecked cast does not check anything at run time, so R must be String or a
        // supertype of it. Otherwise the error appears only where the result is used.
        setParser(new ResponseParser<R>() {
            public R parse(String body) { return (R) body; }
        });
    }

    /**
     * This hook and the three that follow are empty, so no progress, cache or cancel handling
     * runs.
     */
    @Override
    protected void onStart() {
    }

    @Override
    protected void onFinished() {
    }

    @Override
    protected void onCacheLoaded() {
    }

    @Override
    protected void onCancelled() {
    }
}
