/*
 * A BatchTask whose cancel also runs the onCancel hook, which does nothing unless overridden.
 */
package unnamed;

/**
 * A batch of API requests that reports its cancellation in onCancel; giving up on a failed request
 * cancels it.
 */
public abstract class RequestBatch extends BatchTask {

    public RequestBatch(ActivityCallback screen) {
        super(screen);
    }

    public void onCancel() {
    }

    @Override
    public void onStart() {
        cancel();
    }

    @Override
    public void cancel() {
        // The hook runs only after the base cancel has returned.
        super.cancel();
        onCancel();
    }
}
