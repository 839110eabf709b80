/*
 * Memoizes product, country, currency and user lookups in a key-to-CacheEntry map that is shared
 * across threads and guarded by locking on the map itself. Each public accessor builds a string
 * key from its method name and arguments and hands it, with the ten-minute TTL, to an
 * ExpiringStoredValue bound to this cache. getEntry starts an asynchronous sweep of invalid
 * entries at most once per five-minute interval, and invalidate empties the map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProductCache
{
    private static final ClassLogger logger = new ClassLogger ( ProductCache.class );
    private final long cleanupIntervalMs = 5 * 60 * 1000;
    private long entryTtlMs = 10 * 60 * 1000;
    private HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry> ();
    private long lastCleanupMs = System.currentTimeMillis ();

    // Removes entries that are no longer valid
    private Runnable cleanupTask = new Runnable ()
    {

        @Override
        public void run ()
        {
            // Removal goes through the iterator so the map is not changed behind the loop, and the
            // lock keeps putEntry and getEntry waiting until the sweep ends.
            synchronized ( entries )
            {
                logger.debug ( "Clearing outdated cache entries." );
                Iterator<Map.Entry<String, CacheEntry>> it = entries.entrySet ().iterator ();
                while ( it.hasNext () )
                {
                    Map.Entry<String, CacheEntry> pairs = ( Map.Entry<String, CacheEntry> )it.next ();
                    if (!pairs.getValue ().isValid ()) {
                        it.remove ();
                    }
                }
            }
        }
    };

    public ProductCache()
    {
    }

    /**
     * Joins the method name and each argument's string form with the separator, writing null
     * arguments as "null"; with no arguments the bare name is returned, e.g.
     * getProductVariants(42, true) gives "getProductVariants:)(:42:)(:true".
     */
    private String buildKey(String methodName, Object... parameters)
    {
        String result = methodName;
        if (parameters != null && parameters.length != 0) {
            StringBuilder key = new StringBuilder(100);
            key.append(methodName);
            for (Object val : parameters)
            {
                key.append(":)(:");
                key.append(val == null ? "null" : val.toString ());
            }
            result = key.toString ();
        }
        return result;
    }

    private void cleanupIfDue()
    {
        // The comparison is strict: with lastCleanupMs at T the sweep first runs at T + 300001 ms,
        // and the timestamp is reset before scheduling so later calls in the new window skip it.
        if ( System.currentTimeMillis () > lastCleanupMs + cleanupIntervalMs )
        {
            lastCleanupMs = System.currentTimeMillis ();
            AsyncRunner.execute ( cleanupTask );
        }
    }

    public ExpiringStoredValue getProductVariants(int productId, boolean inCart)
    {
        return new ExpiringStoredValue(this, buildKey("getProductVariants", productId, inCart), entryTtlMs);
    }

    public ExpiringStoredValue getAllProducts(boolean inCart)
    {
        return new ExpiringStoredValue(this, buildKey("getAllProducts", inCart), entryTtlMs);
    }

    protected CacheEntry getEntry(String key)
    {
        cleanupIfDue ();
        synchronized ( entries )
        {
            return entries.get ( key );
        }
    }

    public void invalidate()
    {
        synchronized ( entries )
        {
            logger.debug ( "Cache invalidated." );
            entries.clear ();
            // Resetting the timestamp postpones the next sweep by a full interval, since the map
            // is already empty.
            lastCleanupMs = System.currentTimeMillis ();
        }
    }

    protected void putEntry(String key, CacheEntry entry)
    {
        synchronized ( entries )
        {
            entries.put ( key, entry );
        }
    }

    public ExpiringStoredValue getAllCountries()
    {
        return new ExpiringStoredValue(this, buildKey("getAllCountries"), entryTtlMs);
    }

    public ExpiringStoredValue getProductBuildInfo(String productSku)
    {
        return new ExpiringStoredValue(this, buildKey("getProductBuildInfo", productSku), entryTtlMs);
    }

    public ExpiringStoredValue getAllCurrencies()
    {
        return new ExpiringStoredValue(this, buildKey("getAllCurrencies"), entryTtlMs);
    }

    public ExpiringStoredValue getUserInfo() {
        return new ExpiringStoredValue(this, buildKey("getUserInfo"), entryTtlMs);
    }
}
