/*
 * Keeps one process-wide PIOConfig behind a lock on PIO.class. setConfig stores and saves the
 * config the host app passes in. getRestoredPIOConfig lazily fills the field from disk after a
 * process restart and falls back to defaults, so callers always get a non-null config.
 */
package print.io;

import android.content.Context;

import unnamed.CacheMigrationTask;
import unnamed.ConfigStore;
import unnamed.ErrorReporter;
import unnamed.Utils;

/**
 * Entry point of the SDK: holds the one config that every screen reads. The host app sets it; it is
 * saved to disk, so after the process dies the screens get it back from there.
 */
public class PIO {

	/**
	 * Guarded by PIO.class; null until it is set or restored.
	 */
	private static PIOConfig config;

	/**
	 * Makes the config the shared one and saves it, also as the initial state; then, off the main
	 * thread, moves the data of an older SDK version and sends the error reports still stored.
	 *
	 * @throws PIOException when the context or config is null, or the config cannot be saved
	 */
	public static void setConfig(Context context, PIOConfig config) throws PIOException {
		if (context == null || config == null) {
			throw new PIOException("A context and a config are needed");
		}
		synchronized (PIO.class) {
			// The field is set before saving, so the config stays in memory even when the save
			// fails and an exception is thrown.
			PIO.config = config;
		}
		if (!ConfigStore.saveConfigWithInitial(context.getApplicationContext(), config, true)) {
			throw new PIOException("The config could not be saved");
		}
		Utils.runInBackground(new CacheMigrationTask(context));
		ErrorReporter.sendStoredReports(context);
	}

	/**
	 * The shared config: the one in memory, else the last one saved, else the initial one, else a
	 * config with the defaults.
	 */
	public static PIOConfig getRestoredPIOConfig(Context context) {
		synchronized (PIO.class) {
			if (config == null) {
				config = ConfigStore.loadConfig(context);
			}
			if (config == null) {
				// Tried in order: saved config, then the initial one, then defaults. The first
				// non-null result stays in the field for later calls.
				config = ConfigStore.loadConfigOrInitial(context, true);
			}
			if (config == null) {
				config = new PIOConfig();
			}
			return config;
		}
	}
}
