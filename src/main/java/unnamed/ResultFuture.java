/*
 * Holds a login outcome until a callback is present. setResult forwards a LoginResponse at once or
 * parks it. complete stores "success" when no value is set and delivers it to a registered
 * callback. setCallback hands over whatever is waiting, or else registers the callback.
 */
package unnamed;

public class ResultFuture {
    private static final String TAG = ResultFuture.class.getSimpleName();
    private LoginResponse pendingResult;
    private Object result;
    private LoginResultCallback callback;

    /**
     * After delivery the value is cleared, but the stored callback is dropped only for outcomes
     * that are neither cancelled nor failed.
     */
    private void deliverResult(LoginResultCallback callback) {
        callback.onResult(result);
        boolean finished = false;
        if (!(result instanceof CancelledResult)) {
            if (!(result instanceof FailedResult)) {
                finished = true;
            }
        }
        result = null;
        if (finished) {
            this.callback = null;
        }
    }

    final void complete() {
        if (result == null) {
            setResultValue("success");
        }
        if (this.callback != null) {
            deliverResult(this.callback);
        }
    }

    public final void setResult(LoginResponse result) {
        if (this.callback != null) {
            this.callback.onResult(result);
        } else {
            this.pendingResult = result;
        }
    }
    
    public final void setCallback(LoginResultCallback callback) {
        if (result != null) {
            deliverResult(callback);
        } else if (pendingResult != null) {
            // A parked response is delivered once, and then both it and the stored callback are
            // cleared.
            callback.onResult(pendingResult);
            pendingResult = null;
            this.callback = null;
        } else {
            this.callback = callback;
        }
    }

    final void setResultValue(Object result) {
        this.result = result;
    }

    public final void clearCallback() {
        this.callback = null;
    }
}
