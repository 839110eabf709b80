/*
 * Subclasses read from input and may report a tighter remainder than the fixed limit.
 * setEndReached lets them switch off the enclosing stream's terminator check while the inner
 * contents are read.
 */
package unnamed;

import java.io.InputStream;

/**
 * An input stream over part of another: the contents of one ASN.1 value. While it reads, the
 * enclosing zero-terminated stream (if any) must not take zero bytes for its end.
 */
abstract class BaseLimitedStream extends InputStream {
    protected final InputStream input;
    private final int limit;

    BaseLimitedStream(InputStream input, int limit) {
        this.input = input;
        this.limit = limit;
    }

    /** Bytes this stream may still give; the limit unless a subclass knows better. */
    int remainingLength() {
        return limit;
    }

    /** Turns the end-of-contents check of an enclosing zero-terminated stream on or off. */
    protected void setEndReached(boolean on) {
        // Any other kind of input has no terminator check, so the call does nothing.
        if (input instanceof ZeroTerminatedInputStream) {
            ((ZeroTerminatedInputStream) input).setTerminatorEnabled(on);
        }
    }
}
