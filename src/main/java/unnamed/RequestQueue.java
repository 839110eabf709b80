/*
 * Lets requests be added and the group be started or cancelled; getInstance always returns the
 * single shared PaymentRequestQueue.
 */
package unnamed;

/**
 * A batch that requests can be added to before or after it starts.
 */
public interface RequestQueue {

    void addRequest(ApiRequest<?> request);

    void start();

    void cancel();

    /** The queue of the payment code's own requests, which belong to no batch. */
    static PaymentRequestQueue getInstance() {
        return PaymentRequestQueue.INSTANCE;
    }
}
