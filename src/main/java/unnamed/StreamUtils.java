/*
 * Reads input streams into a string or a byte buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public class StreamUtils {

	/**
	 * Reads the stream to its end and closes it. A read error ends the text where it happened.
	 */
	public static String readToString(InputStream in, String charset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			try {
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Closes the stream even when reading fails; a close error is caught below, like a
				// read error.
				in.close();
			}
			return out.toString(charset);
		} catch (IOException e) {
			// The partial bytes decode with the platform default charset, not with charset. An
			// unsupported charset name also ends up here.
			return new String(out.toByteArray());
		}
	}

	/** Reads until the buffer is full or the stream ends; returns the number of bytes read. */
	public static int readFully(InputStream in, byte[] buffer) throws IOException {
		int total = 0;
		// Stops at a full buffer or at the end of the stream; a result below buffer.length means
		// the stream ended early.
		for (int n; total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) >= 0; ) {
			total += n;
		}
		return total;
	}
}
