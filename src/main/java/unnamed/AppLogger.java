/*
 * Gives Logger's behaviour under another class name, built the same way.
 */
package unnamed;

/** Another name of {@link Logger}. */
public class AppLogger extends Logger {

	public AppLogger(Class<?>... classes) {
		super(classes);
	}
}
