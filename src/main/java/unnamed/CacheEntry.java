/*
 * Passes the value and lifetime unchanged to CachedValue.
 */
package unnamed;

/**
 * A cached response body with its lifetime.
 */
public class CacheEntry extends CachedValue {

    public CacheEntry(String value, Long ttlMillis) {
        super(value, ttlMillis);
    }
}
