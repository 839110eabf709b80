/*
 * Fixed first parts of tracked page names; site and channel have the same value.
 */
package unnamed;

/** The site and channel names that tracked page names start with. */
final class TrackingConstants {
    static final String SITE = "mobile";
    static final String CHANNEL = "mobile";

    private TrackingConstants() {
    }
}
