/*
 * Hands each call to AsyncRunner and returns at once, giving the caller no result.
 */
package unnamed;

/**
 * Sends calls whose answer nobody waits for, in the background.
 */
public class EventReporter {

    public static void report(ApiCall call) {
        AsyncRunner.execute(call);
    }
}
