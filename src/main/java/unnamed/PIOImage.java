/*
 * Lets the cache tell images apart by the string getKey returns.
 */
package unnamed;

/** An image that ImageCache keeps usage records of, known by its key. */
public interface PIOImage {

	String getKey();
}
