/*
 * Wraps the app's private file area and plain java.io files. Named UTF-8 text files are read and
 * written through the Context, and directory trees are emptied or copied recursively. Failures
 * mostly come back as null or false instead of exceptions; copyDirectory is the exception and
 * passes IOExceptions on to its caller.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app: named text files in its private storage, and directory helpers. FileHelper is
 * another name of it; ImageFiles adds the image files.
 */
public class InternalFiles {

	protected InternalFiles() {
	}

	/** @return the text of the named private file, or null when it does not exist */
	public static String read(Context context, String name) {
		try {
			// Only a missing file is turned into null here.
			return StreamUtils.readToString(context.openFileInput(name), "UTF-8");
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public static boolean write(Context context, String name, String text) {
		try {
			// MODE_PRIVATE replaces any earlier content of the named file rather than appending to
			// it.
			OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				// Closing in finally keeps a failed write from leaking the stream; a failure while
				// closing also lands in the catch and gives false.
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean delete(Context context, String name) {
		return context.deleteFile(name);
	}

	public static boolean deleteFile(String path) {
		// A null path gives false without touching the file system.
		return path != null && new File(path).delete();
	}

	/** Deletes what the directory holds, at every depth. */
	public static void deleteRecursively(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteRecursively(file);
				// The child is emptied first because File.delete fails on a directory that still
				// has entries; the directory passed in is itself kept.
				file.delete();
			}
		}
	}

	/** Copies the files of a directory tree into another, creating the directories it needs. */
	public static void copyDirectory(File from, File to) throws IOException {
		if (from.isDirectory()) {
			// mkdirs also creates missing parents of the target. Its result is not checked, so a
			// failure only shows up when a file inside cannot be opened.
			to.mkdirs();
			String[] names = from.list();
			if (names != null) {
				for (String name : names) {
					copyDirectory(new File(from, name), new File(to, name));
				}
			}
		} else if (from.exists()) {
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}
}
