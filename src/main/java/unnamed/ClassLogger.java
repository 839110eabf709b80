/*
 * Builds a Logger for the given classes and adds nothing to it.
 */
package unnamed;

/** Another name of {@link Logger}. */
public class ClassLogger extends Logger {

	public ClassLogger(Class<?>... classes) {
		super(classes);
	}
}
