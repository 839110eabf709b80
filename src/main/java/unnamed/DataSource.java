/*
 * Declares a contract for taking a URI and headers, writing byte chunks, and returning content as
 * bytes.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public abstract interface DataSource {
	public byte[] getContent();

	public void setHeaders(Map headers);

	public void setUri(Uri uri);

	public int write(byte[] chunk) throws IOException;
}
