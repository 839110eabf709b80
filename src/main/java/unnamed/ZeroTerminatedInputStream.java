/*
 * Input stream that keeps two bytes of lookahead so it can stop before a pair of zero bytes, which
 * end the content. setTerminatorEnabled(false) turns that check off.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class ZeroTerminatedInputStream extends BaseLimitedStream {
	private boolean terminatorEnabled = true;
	private boolean atEnd = false;
	private int lookahead1;
	private int lookahead2;

	ZeroTerminatedInputStream(InputStream stream, int limit) throws IOException {
		super(stream, limit);
		lookahead1 = stream.read();
		lookahead2 = stream.read();
		// At least two bytes are required, and fewer means the stream ended early.
		if (lookahead2 < 0)
			throw new EOFException();
		atTerminator();
	}

	// Two consecutive zero bytes mark the end of the content
	private boolean atTerminator() {
		if (!atEnd && terminatorEnabled && lookahead1 == 0 && lookahead2 == 0) {
			atEnd = true;
			setEndReached(true);
		}
		return atEnd;
	}

	void setTerminatorEnabled(boolean flag) {
		terminatorEnabled = flag;
		atTerminator();
	}

	@Override
	public int read() throws IOException {
		int result;

		if(atTerminator()) {
			result = -1;
		}
		else {
			int lastReadValue = input.read();
			if(lastReadValue < 0) {
				throw new EOFException();
			}

			// Returns the oldest buffered byte and shifts. For input 41 00 00, the first read
			// returns 41 and leaves 00 00 buffered, so the next read returns -1.
			result = lookahead1;
			lookahead1 = lookahead2;
			lookahead2 = lastReadValue;
		}

		return result;
	}

	@Override
	public int read(byte buffer[], int offset, int length) throws IOException {
		if(!terminatorEnabled && length >= 3) {
			if(atEnd) {
				return -1;
			} else {
				// With the check off, the two buffered bytes fill the first slots and the rest
				// come straight from input. Two new bytes are then buffered.
				int count = input.read(buffer, offset + 2, length - 2);
				if(count < 0) {
					throw new EOFException();
				} else {
					buffer[offset] = (byte)lookahead1;
					buffer[offset + 1] = (byte)lookahead2;
					lookahead1 = input.read();
					lookahead2 = input.read();
					if(lookahead2 < 0) {
						throw new EOFException();
					} else {
						return count + 2;
					}
				}
			}
		} else {
			return super.read(buffer, offset, length);
		}
	}
}
