/*
 * Both methods only delegate: runWhenReady to AsyncRunner.execute and cancelTask to Utils.cancel.
 */
package unnamed;

/**
 * Runs a screen's loading work in the background and cancels its batch.
 */
public class BatchManager {

    public static void runWhenReady(Runnable runnable) {
        AsyncRunner.execute(runnable);
    }

    public static void cancelTask(RequestQueue batch) {
        Utils.cancel(batch);
    }
}
