package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;

public class Base64EncoderTest {

    @Test
    public void encodesAndDecodesAsTheJdk() throws Exception {
        Random random = new Random(42);
        Base64Encoder encoder = new Base64Encoder();
        for (int length = 1; length <= 200; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            ByteArrayOutputStream encoded = new ByteArrayOutputStream();
            int written = encoder.encode(data, 0, length, encoded);
            String text = encoded.toString("US-ASCII");
            assertEquals(Base64.getEncoder().encodeToString(data), text);
            assertEquals(text.length(), written);

            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            // MIME text breaks lines every 76 characters; the breaks are skipped
            int count = encoder.decode(Base64.getMimeEncoder().encodeToString(data) + "\r\n", decoded);
            assertArrayEquals(data, decoded.toByteArray());
            assertEquals(length, count);
        }
    }

    @Test
    public void encodesASliceOfTheArray() throws Exception {
        byte[] data = "xxManyy".getBytes("US-ASCII");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Base64Encoder().encode(data, 2, 4, out);
        assertEquals("TWFueQ==", out.toString("US-ASCII"));
    }
}
