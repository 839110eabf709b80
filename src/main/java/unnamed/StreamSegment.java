/*
 * Its single method returns the octets as an InputStream.
 */
package unnamed;

import java.io.InputStream;

/** An OCTET STRING being parsed: its octets as a stream. */
interface StreamSegment {

    InputStream openStream();
}
