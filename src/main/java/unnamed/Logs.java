/*
 * Adds nothing to Logger; the protected constructor gives an empty tag.
 */
package unnamed;

/** Another name of {@link Logger}, used through its static methods. */
public class Logs extends Logger {

	protected Logs() {
	}
}
