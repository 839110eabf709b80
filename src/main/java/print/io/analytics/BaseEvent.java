/*
 * Base for analytics events, stamping creation time in milliseconds and carrying an anonymous
 * client id set after construction.
 */
package print.io.analytics;

public abstract class BaseEvent {
	private long timestamp;
	private String anonymousId;
	
	public BaseEvent() {
		this.timestamp = System.currentTimeMillis();
	}
	
	/**
	 * Copies keep the original's timestamp.
	 */
	public BaseEvent(BaseEvent cp) {
		this.timestamp = cp.timestamp;
		this.anonymousId = cp.anonymousId;
	}
	
	public String getAnonymousId() {
		return this.anonymousId;
	}
	
	public long getTimestamp() {
		return this.timestamp;
	}
	
	public void setAnonymousId(String anonymousId) {
		this.anonymousId = anonymousId;
	}
}
