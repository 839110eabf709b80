/*
 * Maps a cache key to a file in a private subdirectory of the app cache directory, created on
 * construction if missing, and deletes that file on request.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class BitmapCache {
    public BitmapCache(Context ctx) {
        cacheDir = new File(
            ctx.getCacheDir(), "PIO_BitmapCache");
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File fileFor(CacheKey key) {
        // The file name is the key's prefix followed directly by its suffix, with no separator.
        return new File(cacheDir, key.getPrefix() + key.getSuffix());
    }

    public void deleteFor(CacheKey key) {
        new File(cacheDir, key.getPrefix() + key.getSuffix()).delete();
    }

    private File cacheDir;
}
