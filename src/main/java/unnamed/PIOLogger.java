/*
 * Adds nothing; the constructor passes its classes straight to Logger.
 */
package unnamed;

/** Another name of {@link Logger}. */
public class PIOLogger extends Logger {

	public PIOLogger(Class<?>... classes) {
		super(classes);
	}
}
