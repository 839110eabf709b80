/*
 * onCancel carries no data; onResult carries the LoginResponse.
 */
package unnamed;

/** Receives the end of a payment confirmation: cancelled, or the server's response. */
public interface PaymentConfirmListener {

    void onCancel();

    void onResult(LoginResponse result);
}
