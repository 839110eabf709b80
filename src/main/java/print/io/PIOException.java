/*
 * A checked exception that carries only a message; PIO.setConfig throws it.
 */
package print.io;

/**
 * Thrown when the SDK cannot take the config it is given.
 */
public class PIOException extends Exception {
	private static final long serialVersionUID = 1L;

	public PIOException(String message) {
		super(message);
	}
}
