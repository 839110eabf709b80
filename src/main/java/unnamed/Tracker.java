/*
 * Adds nothing to Logger; the constructor forwards the classes unchanged.
 */
package unnamed;

/** Another name of {@link Logger}. */
public class Tracker extends Logger {

	public Tracker(Class<?>... classes) {
		super(classes);
	}
}
