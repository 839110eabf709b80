/*
 * Adds nothing to Logger; the protected constructor passes no classes, which gives an empty tag.
 */
package unnamed;

/** Another name of {@link Logger}, used through its static methods. */
public class LogUtil extends Logger {

	protected LogUtil() {
	}
}
