package unnamed;

/**
 * Wraps one keyed entry of a ProductCache and stores new values with a fixed lifetime.
 */
public class ExpiringStoredValue {
	
	private final ProductCache store;
	private final String key;
	private final Long lifetimeMillis;
	
	private CacheEntry entry;
	
	protected ExpiringStoredValue(ProductCache store, String key, Long lifetimeMillis){
		this.store = store;
		this.key = key;
		this.lifetimeMillis = lifetimeMillis;
		
		// The entry is read once here; a later setValue writes to the store and replaces
		// this snapshot.
		this.entry = store.getEntry(key);
	}
	
	public String getValue(){
		return entry.getValue();
	}
	
	public void setValue(String value){
		entry = new CacheEntry(value, lifetimeMillis);
		store.putEntry(key, entry);
	}
	
	/**
	 * False both when no entry existed and when the entry reports itself invalid.
	 */
	public boolean isValid(){
		return entry != null && entry.isValid();
	}
	
}
