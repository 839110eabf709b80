/*
 * Adds nothing to ApiBatch beyond its constructor, which hands the screen on unchanged.
 */
package unnamed;

/**
 * A batch of API requests for a screen (see {@link ApiBatch}): onFinish runs on the UI thread when
 * all are done; onStart runs when the user gives up on a failed request.
 */
public abstract class BatchTask extends ApiBatch {

    public BatchTask(ActivityCallback screen) {
        super(screen);
    }
}
