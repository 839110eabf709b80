/*
 * Delegates to java.util.Arrays, so two null arrays count as equal and a null array hashes to
 * zero.
 */
package unnamed;

import java.util.Arrays;

/** Byte-array comparison for the ASN.1 values. */
public class Arrays2 {

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return areEqual(a, b);
    }

    public static int hashCode(byte[] data) {
        return Arrays.hashCode(data);
    }
}
