/*
 * Builds a Logger for the given classes and adds nothing to it.
 */
package unnamed;

/** Another name of {@link Logger}. */
public class DebugLogger extends Logger {

	public DebugLogger(Class<?>... classes) {
		super(classes);
	}
}
