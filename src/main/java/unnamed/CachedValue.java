/*
 * Holds a string with its creation time; it stays valid until ttlMillis have passed.
 */
package unnamed;

public class CachedValue {
    private final String value;
    private final long createdAtMillis;
    private final long ttlMillis;

    public CachedValue(String value, long ttlMillis) {
        this.value = value;
        this.createdAtMillis = System.currentTimeMillis();
        this.ttlMillis = ttlMillis;
    }
    public String getValue() {
        return value;
    }
    public boolean isValid() {
        // The comparison is strict, so a ttl of 0 is never valid, even within the same
        // millisecond.
        return createdAtMillis + ttlMillis > System.currentTimeMillis();
    }
}
