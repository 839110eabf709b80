/*
 * Only passes the screen to BatchTask and adds nothing else.
 */
package unnamed;

/**
 * A batch of API requests for a screen; see {@link BatchTask}.
 */
public abstract class BatchCall extends BatchTask {

    public BatchCall(ActivityCallback screen) {
        super(screen);
    }
}
