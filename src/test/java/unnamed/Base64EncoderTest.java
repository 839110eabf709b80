/*
 * Checks Base64Encoder against the JDK. Encoding a slice taken from the middle of a larger array
 * must match the JDK's basic encoder, and decoding the JDK's MIME text must give the slice back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;

public class Base64EncoderTest {

    @Test
    public void encodesASliceAndDecodesAsTheJdk() throws Exception {
        Random random = new Random(42);
        Base64Encoder encoder = new Base64Encoder();
        // one to three bytes end with each padding; 58 bytes make a MIME text of two lines
        for (int length : new int[] { 1, 2, 3, 58 }) {
            // Two extra random bytes surround the slice, so any read outside offset 1 and the
            // given length would change the output.
            byte[] data = new byte[length + 2];
            random.nextBytes(data);
            byte[] slice = Arrays.copyOfRange(data, 1, length + 1);
            ByteArrayOutputStream encoded = new ByteArrayOutputStream();
            int written = encoder.encode(data, 1, length, encoded);
            assertEquals(Base64.getEncoder().encodeToString(slice), encoded.toString("US-ASCII"));
            // encode's return value must equal the number of characters it wrote.
            assertEquals(encoded.size(), written);

            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            // the line breaks of MIME text are skipped
            assertEquals(length, encoder.decode(Base64.getMimeEncoder().encodeToString(slice) + "\r\n", decoded));
            assertArrayEquals(slice, decoded.toByteArray());
        }
    }
}
