/*
 * Only passes the screen to BatchTask; it adds no behaviour.
 */
package unnamed;

/**
 * A batch of API requests for a screen; see {@link BatchTask}.
 */
public abstract class BatchApiCall extends BatchTask {

    public BatchApiCall(ActivityCallback screen) {
        super(screen);
    }
}
