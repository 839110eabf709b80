/*
 * Holds only the analytics log-level enum; the private constructor prevents instances.
 */
package unnamed;

/** Settings of the analytics client. */
public final class Analytics {

    /** How much the client logs; each level also logs what the levels before it do. */
    public enum LogLevel {
        NONE, INFO, DEBUG, VERBOSE
    }

    private Analytics() {
    }
}
