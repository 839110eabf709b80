/*
 * A Runnable that, when run, calls a() on the activity of the LoginConnection it was built with.
 */
package unnamed;

/** Run by the payment service once it is ready: the login screen goes on. */
final class ServiceCallback implements Runnable {
    private final PaymentServiceConnection.LoginConnection connection;

    ServiceCallback(PaymentServiceConnection.LoginConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.activity.a();
    }
}
