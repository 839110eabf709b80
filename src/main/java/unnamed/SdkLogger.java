/*
 * Passes its classes unchanged to the Logger constructor and adds nothing else.
 */
package unnamed;

/** Another name of {@link Logger}. */
public class SdkLogger extends Logger {

	public SdkLogger(Class<?>... classes) {
		super(classes);
	}
}
