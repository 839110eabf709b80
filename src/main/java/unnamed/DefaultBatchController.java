/*
 * PausableSource bound to a batch container, enabled or not from the start.
 */
package unnamed;

/**
 * Shows the screen's progress while a batch has requests in flight.
 */
public class DefaultBatchController extends PausableSource {

    public DefaultBatchController(BatchController container, boolean enabled) {
        super(container, enabled);
    }
}
