/*
 * Routes a finished request's result from handleResponse to onResponse and then to onSuccess, so a
 * subclass may override either one. Failures are handled by the batch host when the request is in
 * a batch; otherwise an error dialog is shown on the request manager's activity.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import print.io.R;

/**
 * The request handler that screens subclass: the result arrives on the UI thread in onResponse
 * (which passes it on to onSuccess, the other name screens override).
 */
public abstract class ApiCallback<T> extends BaseTask<T> {

    public ApiCallback() {
    }

    ApiCallback(ActivityCallback screen) {
        super(screen);
    }

    @Override
    public void handleResponse(T response) {
        onResponse(response);
    }

    public void onResponse(T response) {
        onSuccess(response);
    }

    public void onSuccess(T response) {
    }

    /**
     * Outside a batch the screen shows an error. In a batch the batch's onFinish judges what
     * arrived.
     */
    @Override
    public void onGenericFailure() {
        // host is set only when the request joined a batch through
        // ApiRequest.handleResponse(BatchHost).
        if (host == null) {
            DialogFactory.showErrorDialog(requestManager.getActivity());
        }
    }

    /**
     * In a batch the request waits for a retry: the user retries the batch's failed requests or
     * gives up, which calls the batch's onStart. One dialog per batch at a time.
     */
    @Override
    public void onNetworkFailure() {
        // Copied to a final local so the dialog's listener keeps acting on this batch even if host
        // changes later.
        final ApiBatch.BatchHost batch = host;
        FragmentActivity activity = requestManager.getActivity();
        if (batch == null) {
            DialogFactory.showErrorDialog(activity);
        } else if (batch.getUserData() == null) {
            // networkAvailable picks the message: true means the server did not answer, false
            // means the device has no connection.
            String message = activity.getString(networkAvailable ? R.string.server_not_responding : R.string.internet_connection_error);
            batch.setUserData(DialogFactory.showRetryDialog(activity, message, new DialogHelpers.ActionListener() {
                @Override
                public void onRetry() {
                    // Cleared before the retry or restart, so a failure during either one can show
                    // a new dialog.
                    batch.setUserData(null);
                    batch.onBatchRetry();
                }

                @Override
                public void onCancel() {
                    batch.setUserData(null);
                    batch.onBatchStart();
                }
            }));
        }
    }
}
