/*
 * Immutable holder of the endpoint configuration that page tracking reads; it is set once at
 * construction.
 */
package unnamed;

/** The session that page tracking reports for: the payment environment it runs in. */
public class TrackingSession {
    private final EndpointConfig environment;

    public TrackingSession(EndpointConfig environment) {
        this.environment = environment;
    }

    public EndpointConfig getEnvironment() {
        return environment;
    }
}
