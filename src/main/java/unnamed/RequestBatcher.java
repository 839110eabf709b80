/*
 * Declares Batch, the callbacks a request uses to report that it finished or failed, or to cancel
 * the whole group.
 */
package unnamed;

/**
 * Holds the view of a batch that a request reports to.
 */
public class RequestBatcher {

    public interface Batch {

        void onTaskFinished(ApiRequestHandler<?> task);

        /**
         * @param retry whether the task waits for a retry instead of counting as done
         */
        void onTaskFailed(ApiRequestHandler<?> task, boolean retry);

        void cancelAll();

        /** The name ActivitySideMenu's request listeners use (their inherited field batch). */
        default void cancel() {
            // The default forwards to cancelAll, so implementers need only supply cancelAll.
            cancelAll();
        }
    }
}
