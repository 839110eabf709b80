package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * stream that knows about a length limit.
 */
class LengthLimitedStream extends BaseLimitedStream
{
    // the length of this stream.
    private final int length;

    // the remaining data in the stream (bytes yet to be read).
    private int remaining;

    /**
     * End is marked at once for a zero length, so readers see no data.
     */
    LengthLimitedStream(InputStream inputstream, int length)
    {
        super(inputstream, length);
        if (length < 0)
        {
            throw new IllegalArgumentException("negative lengths not allowed");
        }
        else
        {
            this.length = length;
            remaining = length;
            if (length == 0)
            {
                setEndReached(true);
            }
        }
    }

    @Override
    int remainingLength()
    {
        return remaining;
    }

    /**
     * Reads all remaining bytes at once; a short source throws EOFException rather than returning
     * a partial buffer.
     */
    byte[] readContents() throws IOException
    {
        byte[] tmpBuf;

        if (remaining == 0) {
            tmpBuf = EMPTY;
        }
        else
        {
            tmpBuf = new byte[remaining];
            remaining -= StreamUtils.readFully(input, tmpBuf);

            // if remaining is still greater than zero, the object was truncated
            if(remaining != 0)
            {
                throw new EOFException("DEF length " + length + " object truncated by " + remaining);
            }

            // else end current object
            setEndReached(true);
        }

        return tmpBuf;
    }

    /**
     * Returns -1 once the length limit is reached even if the underlying stream has more data; an
     * early end of the source throws instead.
     */
    public int read() throws IOException
    {
        int nextByte;

        // nextByte == -1 here means the end of the object
        if (remaining == 0)
        {
            nextByte = -1;
        }
        else
        {
            nextByte = input.read();
            // Unexpected EOF
            if (nextByte < 0) {
                throw new EOFException("DEF length " + length + " object truncated by " + remaining);
            }

            // end of the object reached
            if (--remaining == 0)
            {
                setEndReached(true);
            }
        }

        return nextByte;
    }

    /**
     * Never asks the source for more than the remaining bytes, so reads cannot run past the
     * object's end.
     */
    public int read(byte[] dstArray, int dstOffset, int readLength) throws IOException
    {
        int readBytes;

        if (remaining == 0)
        {
            readBytes = -1;

        }
        else
        {
            // copy to dstArray (which is the buffer array)
            int copyLen = Math.min(readLength, remaining);
            readBytes = input.read(dstArray, dstOffset, copyLen);

            // Unexpected EOF
            if (readBytes < 0)
            {
                throw new EOFException("DEF length " + length + " object truncated by " + remaining);
            }

            // end of the object reached
            if ((remaining -= readBytes) == 0)
            {
                setEndReached(true);
            }
        }

        return readBytes;
    }

    private static final byte[] EMPTY = new byte[0];
}
