/*
 * Joins the streams of successive segments from a source into one input stream. The first segment
 * is fetched on the first read, not in the constructor. When a segment's stream ends it is closed
 * and the next segment's stream opened, until the source returns null; after that every read
 * returns -1.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class SegmentedInputStream extends InputStream {
    private InputStream current;
    private final StreamSource source;
    /**
     * Both before the first segment and after the last, current is null; this flag tells the two
     * apart.
     */
    private boolean notYetStarted = true;

    SegmentedInputStream(StreamSource source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        if(current == null) {
            if (notYetStarted) {
                StreamSegment segment = (StreamSegment) source.next();
                if (segment == null) {
                    return -1;
                }
                notYetStarted = false;
                current = segment.openStream();
            } else {
                return -1;
            }
        }

        int next = -1;
        // keep trying until we get a segment that works
        while((next = current.read()) < 0) {
            current.close();
            StreamSegment segment = (StreamSegment) source.next();
            if(segment == null) {
                current = null;
                return -1;
            }
            current = segment.openStream();
        }
        return next;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if(current == null) {
            if (notYetStarted) {
                StreamSegment segment = (StreamSegment) source.next();
                if (segment == null) {
                    return -1;
                }
                notYetStarted = false;
                current = segment.openStream();
            } else {
                return -1;
            }
        }

        int bytesRead = 0;
        while(true) {
            // A read may span segments: with len 10, a segment that yields 4 bytes and ends is
            // followed by the next, which fills the other 6.
            int currentBytesRead = current.read(buf, off+bytesRead, len-bytesRead);
            if(currentBytesRead < 0) {
                current.close();
                StreamSegment segment = (StreamSegment) source.next();
                if(segment == null) {
                    current = null;
                    // Bytes already gathered are returned, and -1 only when nothing was read; the
                    // next call then returns -1 at once.
                    return bytesRead < 1 ? -1 : bytesRead;
                }
                current = segment.openStream();
            } else {
                bytesRead += currentBytesRead;
                if(bytesRead == len) {
                    break;
                }
            }
        }
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        // If close comes before any read, notYetStarted is still true, so a later read would still
        // open the first segment.
        if (current != null) {
            current.close();
            current = null;
        }
    }
}
