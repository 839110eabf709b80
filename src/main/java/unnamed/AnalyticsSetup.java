/*
 * init has an empty body, so calling it any number of times has no effect.
 */
package unnamed;

/** Set-up that page tracking asks for before each page; the tracking here needs none. */
final class AnalyticsSetup {

    private AnalyticsSetup() {
    }

    static void init() {
    }
}
