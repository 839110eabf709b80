/*
 * A BatchTask subclass that adds nothing beyond handing on the screen.
 */
package unnamed;

/**
 * A batch of API requests for a screen; see {@link BatchTask}.
 */
public abstract class BatchRequest extends BatchTask {

    public BatchRequest(ActivityCallback screen) {
        super(screen);
    }
}
