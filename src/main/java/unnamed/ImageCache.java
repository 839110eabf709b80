/*
 * Records, for each image key, where the image's file is stored and when it was last used, and
 * keeps these records as a JSON array in shared preferences. Recording or touching an entry starts
 * a background save that sleeps five seconds first. If a newer call interrupts it, that save ends
 * without writing, so a burst of calls leads to one write. The save first evicts entries unused
 * for four days and deletes their files, running that scan at most once per 30 seconds. After
 * construction, each change to the entries map holds the map's own lock.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.PIO;
import print.io.piopublic.ProductType;

/**
 * Caches URLs to the local image store and associates them with {@link PIOImage}s. This caching is solely based on URL and not content
 */
public class ImageCache {

    /**
     * Four days is 345,600,000 ms, and an entry idle longer than that is evicted on the next save
     * that runs the scan.
     */
    private static final long DEFAULT_EVICTION_TIME = 1000L * 60L * 60L * 24L * 4L; // 4 days default life time
    private static final long DEFAULT_EVICTION_INTERVAL = 1000L * 30L; // 30 secs

    /**
     * This starts at construction time, so the first eviction scan can only run once 30 seconds
     * have passed.
     */
    private long lastCleanupTime = System.currentTimeMillis();

    private List<String> thumbnailDirs;
    private Context appContext;

    // this map is accessed across multiple threads. make sure to acquire a lock on the object before manipulating
    private HashMap<String, ImageCache.CacheEntry> entries;

    private Thread saveThread;

    private Runnable saveTask;

    public ImageCache(Context context) {
        this.appContext = context.getApplicationContext();
        // This runs before the save task exists, and it fills the map that the save task and all
        // later calls lock on.
        loadEntries();
        thumbnailDirs = new ArrayList<String>(2);
        thumbnailDirs.add(new File(context.getCacheDir(), "PIO_CustomizeListThumbnails").getAbsolutePath());
        thumbnailDirs.add(new File(context.getCacheDir(), "PIO_ProductV2Preview").getAbsolutePath());

        // writes back to disk are delayed; a newer write interrupts the pending one
        this.saveTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000L * 5L);
                } catch (InterruptedException e) {
                    return;
                }

                // The lock is needed because eviction and serialisation iterate the map while
                // other threads may add or touch entries. Clearing saveThread inside the lock
                // keeps it consistent with putEntry and markAccessed, which read and replace it
                // under the same lock.
                synchronized (entries) {
                    evictStale();
                    saveEntries();
                    saveThread = null;
                }
            }
        };
    }

    private void evictStale() {
        long now = System.currentTimeMillis();
        // This throttles the full scan. For example, saves at 10 s and 25 s after the last cleanup
        // skip it, while one at 31 s runs it and resets the clock.
        if (now - lastCleanupTime > DEFAULT_EVICTION_INTERVAL) {
            lastCleanupTime = now;

            Iterator<Map.Entry<String, ImageCache.CacheEntry>> iterator = entries.entrySet().iterator();
            String bgUriSubset = null;
            // The stored location of the screen product image is exempt, so any entry whose stored
            // URL starts with it survives eviction however old it is.
            String screenProductImageUrl = PIO.getRestoredPIOConfig(appContext).getScreenProductImageUrl();
            if (StringUtil.isNotBlank(screenProductImageUrl)) {
                String bgImageUrl = ImageFiles.getStoredUrl(appContext, screenProductImageUrl);
                bgUriSubset = bgImageUrl;
            }
            while (iterator.hasNext()) {
                ImageCache.CacheEntry entry = iterator.next().getValue();
                if (now - entry.lastAccessTime > DEFAULT_EVICTION_TIME) {
                    if (bgUriSubset == null || !(entry.storedUrl.startsWith(bgUriSubset))) {
                        ImageFiles.deleteStored(entry.storedUrl);
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // from changing the map mid-iteration.
                        iterator.remove();
                    }
                }
            }
        }
    }

    static class CacheEntry {
        String key;
        String storedUrl;
        /**
         * Holds milliseconds from System.currentTimeMillis, written to and read from JSON as a
         * long.
         */
        Long lastAccessTime;

        /**
         * Constructs a {@link ImageCache.CacheEntry} with the current time as its last access time
         */
        public CacheEntry(PIOImage image, String storedUrl) {
            this.key = image.getKey();
            this.storedUrl = storedUrl;
            this.lastAccessTime = System.currentTimeMillis();
        }

        public CacheEntry(JSONObject jsonObject) throws JSONException {
            this.key = jsonObject.getString("key");
            this.storedUrl = jsonObject.getString("storedUrl");
            this.lastAccessTime = jsonObject.getLong("lastAccessTime");
        }

        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("key", this.key);
                obj.put("storedUrl", this.storedUrl);
                obj.put("lastAccessTime", this.lastAccessTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj;
        }

        /**
         * Equality and hash use only the key, matching how the map is keyed.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            } else {
                ImageCache.CacheEntry other = (ImageCache.CacheEntry) o;
                return other.key.equals(this.key);
            }
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    private HashMap<String, CacheEntry> loadEntries() {
        String cachedMap = PIOUtils.getPreferences(appContext).getString("IMAGE_USAGE", null);
        // With nothing stored, the cache starts empty. Otherwise each stored object becomes an
        // entry keyed by its key field, and a later duplicate key replaces an earlier one.
        if (StringUtil.isNotBlank(cachedMap)) {
            try {
                JSONArray array = new JSONArray(cachedMap);
                entries = new HashMap<String, CacheEntry>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    CacheEntry obj = new CacheEntry(array.getJSONObject(i));
                    entries.put(obj.key, obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            entries = new HashMap<String, CacheEntry>();
        }
        return entries;
    }

    private void saveEntries() {
        JSONArray array = new JSONArray();
        for (CacheEntry obj : entries.values()) {
            array.put(obj.toJson());
        }
        PIOUtils.getPreferences(appContext).edit().putString("IMAGE_USAGE", array.toString()).apply();
    }

    private void putEntry(PIOImage image, String storedUrl) {
        synchronized (entries) {
            // A known key only gets its access time refreshed and the new storedUrl is ignored, so
            // the first URL recorded for a key stays.
            if (entries.containsKey(image.getKey())) {
                entries.get(image.getKey()).lastAccessTime = System.currentTimeMillis();
            } else {
                entries.put(image.getKey(), new CacheEntry(image, storedUrl));
            }

            // Restarting the save task here pushes the write back another five seconds.
            PIOUtils.interruptThread(saveThread);
            saveThread = PIOUtils.startThread(saveTask);
        }
    }

    public void markAccessed(PIOImage image) {
        synchronized (entries) {
            CacheEntry entry = entries.get(image.getKey());
            // Unknown images are ignored here and trigger no save, since only putEntry adds
            // entries.
            if (entry != null) {
                entry.lastAccessTime = System.currentTimeMillis();

                PIOUtils.interruptThread(saveThread);
                saveThread = PIOUtils.startThread(saveTask);
            }
        }
    }

    public void cacheIfThumbnail(PIOImage image, String storedUrl) {
        // Neither directory prefix starts with the other, so at most one matches and putEntry runs
        // at most once per call. URLs outside both directories are not tracked.
        for (String path : thumbnailDirs) {
            if (storedUrl.startsWith(path)) {
                putEntry(image, storedUrl);
            }
        }
    }

    public void cacheImage(PIOImage image, String storedUrl) {
        putEntry(image, storedUrl);
    }

    public static String getFilePath(Context context, String url) {
        return ImageFiles.getStoredUrl(context, url);
    }

    /**
     * Name of the preview image made from the file path's image at the given size for a product
     * type.
     */
    public static String buildName(String filePath, int width, int height, ProductType type) {
        // For example, "/img/a.jpg", 300 and 200 give "/img/a.jpg_300x200_", then the type's
        // string form, then ".png".
        return filePath + "_" + width + "x" + height + "_" + type + ".png";
    }

    public static boolean exists(String name) {
        return ImageFiles.exists(name);
    }

    /** Drops the image from the memory cache. */
    public static void remove(ImageCacheKey key) {
        MemoryCache.remove(key);
    }
}
