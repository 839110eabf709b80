/*
 * Builds its tag from the given classes exactly as Logger does.
 */
package unnamed;

/** Another name of {@link Logger}. */
public class LogHelper extends Logger {

	public LogHelper(Class<?>... classes) {
		super(classes);
	}
}
