/*
 * Adds no behaviour; the constructor passes the classes unchanged to Logger.
 */
package unnamed;

/** Another name of {@link Logger}. */
public class TaggedLogger extends Logger {

	public TaggedLogger(Class<?>... classes) {
		super(classes);
	}
}
