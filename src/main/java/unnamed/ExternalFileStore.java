/*
 * Reads and writes files under a base directory on external storage. Whether reads and writes are
 * allowed is decided once, at construction, from the storage state. writeBytes creates the
 * directory tree if needed and writes the bytes to a path relative to the base. readText loads the
 * whole file and decodes it as UTF-8, returning an empty string when reading is off or an
 * IOException occurs.
 */
package unnamed;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class ExternalFileStore {

	private boolean canWrite = false;
	private boolean canRead = false;
	private File baseDir;

	public ExternalFileStore() {
		String state = Environment.getExternalStorageState();

		switch (state) {
			case Environment.MEDIA_MOUNTED:
				canRead = true;
				canWrite = true;
				break;
			case Environment.MEDIA_MOUNTED_READ_ONLY:
				canWrite = true;
				canRead = false;
				break;
			default:
				canRead = false;
				canWrite = false;
				break;
		}

		baseDir = Environment.getExternalStorageDirectory();
	}

	/**
	 * Replaces the external-storage root as the base for later calls. The read and write flags set
	 * by the constructor are not rechecked.
	 */
	public final void setBaseDirectory(String baseDirectoryPath) {
		this.baseDir = new File(baseDirectoryPath);
	}

	public final void writeBytes(String relativePath, byte[] data) throws IOException {
		FileOutputStream os = null;

		if (canWrite && canRead) {
			try {
				// mkdirs returns false when the directory already exists, so isDirectory covers
				// that case. If neither holds, the write is skipped without an error.
				if (baseDir.mkdirs() || baseDir.isDirectory()) {
					os = new FileOutputStream(new File(baseDir, relativePath));
					os.write(data);
				}
			} finally {
				KeyValidator.closeQuietly(os);
			}
		}
	}

	public final String readText(String relativePath) throws UnsupportedEncodingException {

		if (!canRead) {
			return "";
		}
		byte[] bytes = new byte[1024];
		if (canRead) {

			FileInputStream is = null;

			try {
				is = new FileInputStream(new File(baseDir, relativePath));

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Reads in 1024-byte chunks until -1, so a file of any length is collected in
				// full.
				int read = is.read(bytes, 0, 1024);
				while (read != -1) {
					baos.write(bytes, 0, read);
					read = is.read(bytes, 0, 1024);
				}
				bytes = baos.toByteArray();
			} catch (IOException e) {
				return "";
			} finally {
				KeyValidator.closeQuietly(is);
			}
		}
		return new String(bytes, "UTF-8");
	}
}
