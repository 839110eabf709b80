/*
 * Ties a request to its API call and, optionally, to a batch. setMethod makes the call's enum
 * constant the response parser, and handleResponse(BatchHost) records the batch host and reports
 * the request's finish, failure and cancel to it.
 */
package unnamed;

/**
 * A request of the print API: what it asks for ({@link ApiMethod}, which also parses the answer)
 * and the batch it belongs to.
 */
public abstract class ApiRequest<R> extends AsyncRequest<R> {

    public enum HttpMethod {
        GET, POST, PUT
    }

    protected ApiMethod method;
    protected ApiBatch.BatchHost host;

    @SuppressWarnings("unchecked")
    public void setMethod(ApiMethod method) {
        this.method = method;
        // The enum is a ResponseParser of Object, so this unchecked double cast assumes that the
        // parse result of the chosen method is an R.
        setParser((ResponseParser<R>) (ResponseParser<?>) method);
    }

    /**
     * Joins the batch behind the host: the request reports to it when it is done or failed.
     */
    public void handleResponse(final ApiBatch.BatchHost host) {
        this.host = host;
        // Maps each outcome to a host call: finished to onRequestAdded, failed to onRequestRemoved
        // with the retry flag, and cancel to onBatchCancel.
        setBatch(new RequestBatcher.Batch() {
            @Override
            public void onTaskFinished(ApiRequestHandler<?> task) {
                host.onRequestAdded(ApiRequest.this);
            }

            @Override
            public void onTaskFailed(ApiRequestHandler<?> task, boolean retry) {
                host.onRequestRemoved(ApiRequest.this, retry);
            }

            @Override
            public void cancelAll() {
                host.onBatchCancel();
            }
        });
    }
}
