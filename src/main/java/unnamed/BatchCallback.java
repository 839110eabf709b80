/*
 * onResponse always forwards to onResult, which does nothing by default, so subclasses override
 * onResult to get the result.
 */
package unnamed;

/**
 * Either a request handler whose result arrives in onResult (made without arguments), or, made
 * with a screen, a batch of requests with onStart and onFinish.
 */
public abstract class BatchCallback<T> extends ApiCallback<T> {

    public BatchCallback() {
    }

    public BatchCallback(ActivityCallback screen) {
        super(screen);
    }

    @Override
    public void onResponse(T response) {
        onResult(response);
    }

    public void onResult(T response) {
    }
}
