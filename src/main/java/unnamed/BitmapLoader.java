/*
 * Merges bitmap requests that are running at the same time. load files each listener under a key
 * made from the sanitized source plus the requested width and height, and only the first listener
 * waiting on a key starts ImageLoader.preload. When that preload ends, PendingLoadListener passes
 * the result to every listener queued for the key and then empties the list, so a later request
 * for the same key starts a new load. Both paths lock the loader instance, and that lock guards
 * the shared pendingRequests map.
 */
package unnamed;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BitmapLoader
{
    static class PendingLoadListener
        implements ImageLoader.OnImageLoadListener
    {

        @Override
        public void onImageLoadComplete(boolean flag, LoadedImage image)
        {
            if (image == null)
            {
                BitmapLoader.LOG.warn("Bitmap download finished unsuccessfully.");
            }
            // The result is judged only by whether image is null; flag is passed on to the
            // listeners unchanged.
            BitmapLoader.LOG.info((new StringBuilder("Bitmap load finished ")).append(image != null ? "successfully" : "unsuccessfully").append(". Request:").append(Utils.sanitize((Object)key)).toString());
            synchronized (cache)
            {
                // load stores this list before it starts the preload, so it exists here.
                List<ImageLoader.OnImageLoadListener> listeners = cache.pendingRequests.get(key);
                for (ImageLoader.OnImageLoadListener listener : listeners)
                {
                    listener.onImageLoadComplete(flag, image);
                }
                // The emptied list stays in the map, and the next load for this key finds size 0
                // and starts a fresh preload.
                listeners.clear();
            }
        }

        private BitmapLoader cache;
        private String key;

        public PendingLoadListener(BitmapLoader bitmaploader, String s)
        {
            cache = bitmaploader;
            key = s;
        }
    }


    public BitmapLoader(Context context)
    {
        this.context = context;
        pendingRequests = new HashMap<String, List<ImageLoader.OnImageLoadListener>>();
    }

    /**
     * For width 100 and height 50 the key is the sanitized source followed by "-100x50", so
     * different sizes of one image load separately.
     */
    private String buildKey(String s, int i, int j)
    {
        return (new StringBuilder(String.valueOf(Utils.sanitize(s)))).append("-").append(i).append("x").append(j).toString();
    }

    public void load(String s, int i, int j, ImageLoader.OnImageLoadListener listener)
    {
        synchronized (this)
        {
            String key = buildKey(s, i, j);
            LOG.info((new StringBuilder("Bitmap load requested. Request:")).append(Utils.sanitize((Object)key)).toString());
            List<ImageLoader.OnImageLoadListener> list = pendingRequests.get(key);
            // k counts the listeners already waiting; a missing list and a list emptied by a
            // finished load both give 0.
            int k;
            if (list == null)
            {
                k = 0;
            } else
            {
                k = list.size();
            }
            if (list == null)
            {
                list = new ArrayList<ImageLoader.OnImageLoadListener>(5);
                pendingRequests.put(key, list);
            }
            list.add(listener);
            // only the first request for a key starts the actual load
            if (k == 0)
            {
                ImageLoader.preload(context, s, i, j, new PendingLoadListener(this, key));
            }
        }
    }

    private static final DebugLogger LOG = new DebugLogger(new Class[] {
        BitmapLoader.class
    });
    private Context context;
    private AbstractMap<String, List<ImageLoader.OnImageLoadListener>> pendingRequests;

}
