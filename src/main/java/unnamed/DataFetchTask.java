/*
 * Base for a screen's batch of API requests, bound to the screen's callback.
 */
package unnamed;

/**
 * A batch of API requests for a screen; see {@link BatchTask}.
 */
public abstract class DataFetchTask extends BatchTask {

    public DataFetchTask(ActivityCallback screen) {
        super(screen);
    }
}
