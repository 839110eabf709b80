/*
 * readFile and writeFile forward to the inherited read and write with the same arguments and
 * results.
 */
package unnamed;

import android.content.Context;

/** Another name of {@link ImageFiles} and {@link InternalFiles}. */
public class StorageUtils extends ImageFiles {

	public static String readFile(Context context, String name) {
		return read(context, name);
	}

	public static boolean writeFile(Context context, String name, String text) {
		return write(context, name, text);
	}
}
