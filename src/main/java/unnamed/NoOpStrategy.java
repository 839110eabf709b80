/*
 * Every BatchController call here is empty and getSession gives null, so one stateless shared
 * instance can serve every caller.
 */
package unnamed;

/**
 * A controller that does nothing, for requests that show no progress of their own.
 */
public class NoOpStrategy implements BatchController {

    public static final NoOpStrategy INSTANCE = new NoOpStrategy();

    @Override
    public PauseState getSession() {
        // There is never a PauseState, so a caller must check for null before showing or
        // dismissing it.
        return null;
    }

    @Override
    public void setBatchListener(Listener listener) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
