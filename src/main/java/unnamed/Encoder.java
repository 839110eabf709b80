/*
 * Byte-to-text codec: encode writes text for a byte range, and decode writes the original bytes
 * back.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** A text encoding of bytes; both methods return the number of bytes they wrote. */
public interface Encoder {

    int encode(byte[] data, int off, int length, OutputStream out) throws IOException;

    int decode(String data, OutputStream out) throws IOException;
}
