/*
 * Lets one request object act either as a single API request or as the front of a batch. The
 * screen constructor builds an ApiBatch whose onStart and onFinish call back into this object;
 * execute and cancel then act on that batch instead of the single request.
 */
package unnamed;

/**
 * A request that can also stand for a batch: made with a screen, it runs a batch of requests
 * instead (start/execute, addRequest, cancel) and gets the batch's onStart and onFinish.
 */
public abstract class AbstractRequest<R> extends ApiRequest<R> implements RequestQueue {

    /**
     * Null when the object is built with the no-argument constructor. addRequest and start use it
     * without a check, so they may be called only on objects made with a screen.
     */
    private ApiBatch queue;

    protected AbstractRequest() {
    }

    protected AbstractRequest(ApiContext screen) {
        queue = new ApiBatch(screen) {
            @Override
            public void onStart() {
                AbstractRequest.this.onStart();
            }

            @Override
            public void onFinish() {
                AbstractRequest.this.onFinish();
            }
        };
    }

    /**
     * Called on the UI thread once every request of the batch is done.
     */
    public void onFinish() {
    }

    @Override
    public void addRequest(ApiRequest<?> request) {
        queue.addRequest(request);
    }

    @Override
    public void start() {
        queue.start();
    }

    @Override
    public void execute() {
        if (queue != null) {
            queue.start();
        } else {
            super.execute();
        }
    }

    @Override
    public void cancel() {
        if (queue != null) {
            queue.cancel();
        } else {
            super.cancel();
        }
    }
}
