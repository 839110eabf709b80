/*
 * Adds no behaviour; its constructor hands the screen to BatchTask.
 */
package unnamed;

/**
 * A batch of API requests for a screen; see {@link BatchTask}.
 */
public abstract class BatchJob extends BatchTask {

    public BatchJob(ActivityCallback screen) {
        super(screen);
    }
}
