/*
 * Adds nothing; the constructor hands its classes unchanged to Logger.
 */
package unnamed;

/** Another name of {@link Logger}. */
public class PioLogger extends Logger {

	public PioLogger(Class<?>... classes) {
		super(classes);
	}
}
