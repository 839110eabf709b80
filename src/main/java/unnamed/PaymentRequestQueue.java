/*
 * One shared instance owns a single-thread executor, so added requests run in the order given, one
 * at a time.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The payment code's own requests, run one after another on a background thread. */
public final class PaymentRequestQueue {
    static final PaymentRequestQueue INSTANCE = new PaymentRequestQueue();

    private final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PaymentRequestQueue");
            // A daemon thread does not keep the JVM alive, so queued requests can be dropped when
            // the process ends.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Private, so INSTANCE is the only queue.
     */
    private PaymentRequestQueue() {
    }

    public void add(Runnable request) {
        executor.execute(request);
    }
}
