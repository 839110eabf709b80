/*
 * Its two methods only forward to InternalFiles.read and write, with the same arguments.
 */
package unnamed;

import android.content.Context;

/** Another name of {@link InternalFiles}. */
public class FileHelper extends InternalFiles {

	public static String readString(Context context, String name) {
		return read(context, name);
	}

	public static boolean writeString(Context context, String name, String text) {
		return write(context, name, text);
	}
}
