/*
 * Callback run once a payment screen is about to close.
 */
package unnamed;

/** Told when a payment screen is to close. */
interface CloseListener {

    void onClose();
}
