/*
 * Runs one API request with an optional cached result, parses the response with the set parser and
 * reports the outcome through four subclass hooks. Callers set the runnable, parser and, as
 * needed, cache, tag, batch and request manager before calling execute or executeAsync. Both try
 * the cache first: on a hit the cached text is parsed and onCacheLoaded fires; otherwise onStart
 * fires and the runnable runs, inline or on a new thread. handleResponse records the network
 * result, stores a good body in the cache and calls onFinished unless cancel was called after the
 * last execute.
 */
package unnamed;

public abstract class ApiRequestHandler<R> {

	protected String responseBody;
	protected int responseCode;
	protected boolean successful;
	protected boolean networkAvailable;
	protected boolean serverNotResponding;
	protected boolean cancelled = false;
	protected RequestRunnable runnable;
	protected ActivityCallback requestManager;
	protected RequestBatcher.Batch batch;
	protected ExpiringStoredValue cache;
	protected R response;
	protected ResponseParser<R> parser;
	protected String tag;
	
	protected static final AppLogger LOG = new AppLogger(new Class<?>[] { ApiRequestHandler.class });

	/**
	 * Yields toString, prefixed with "[batch: ...]" when the handler belongs to a batch.
	 */
	private String describe() {
		String msg = this.toString();
		if (this.batch != null) {
			msg = "[batch: " + this.batch.toString() + "] " + msg;
		}
		return msg;
	}

	/**
	 * Returns whether a valid cache entry exists, and the caller skips the network only when it
	 * does. With blocking false the parse and onCacheLoaded run on a new thread, so the caller may
	 * return before response is set. A parse exception leaves response null instead of
	 * propagating.
	 */
	private boolean tryLoadFromCache(boolean blocking) {
		boolean hasCacheValue = cache != null && cache.isValid();
		if (hasCacheValue) {
			if (blocking) {
				try {
					response = parser.parse(cache.getValue());
				} catch (Exception e) {
					response = null;
				}
				LOG.debug("API cache hit. " + this.describe());
				this.onCacheLoaded();
			} else {
				new Thread() {
					@Override
					public void run() {
						try {
							response = parser.parse(cache.getValue());
						} catch (Exception e) {
							response = null;
						}
						LOG.debug("API cache hit. " + describe());
						onCacheLoaded();
					}
				}.start();
			}
		}
		return hasCacheValue;
	}

	public void setCache(ExpiringStoredValue cache) {
		this.cache = cache;
	}

	protected abstract void onStart();

	protected abstract void onFinished();

	protected abstract void onCacheLoaded();

	protected abstract void onCancelled();

	public void setRunnable(RequestRunnable runnable) {
		this.runnable = runnable;
	}

	public void handleResponse(NetworkRequest.Response networkResponse) {
		this.networkAvailable = networkResponse.networkAvailable;
		this.serverNotResponding = networkResponse.serverNotResponding;
		this.successful = networkResponse.successful;
		this.responseCode = networkResponse.responseCode;
		this.responseBody = networkResponse.body;
		// A successful transport can still end unsuccessful, because a parse exception or a null
		// parse result turns successful to false below.
		if(successful) {
			try {
				this.response = parser.parse(networkResponse.body);
			} catch (Exception e) {
				this.response = null;
				String message = "Failed to deserialize response: [" + tag + "] URL: + [" + runnable.getUrl() + "]";
				ErrorReporter.report(requestManager.getContext(), e, message);
			}
			successful = (this.response != null);
		}
		if (successful) {
			LOG.debug("Handler request finished successfully. " + this.describe());
			// Only a body that parsed to a non-null response is written to the cache.
			if (cache != null) {
				cache.setValue(networkResponse.body);
			}
		} else {
			String reason;
			// Checked in this order, so with no network and the server also flagged the reason is
			// "No Internet connection".
			if (!networkAvailable) {
				reason = "No Internet connection";
			} else if (serverNotResponding) {
				reason = "Server not responding";
			} else {
				reason = "Failed to deserialize response or server has not returned expected result";
			}
			
			LOG.debug("Handler request finished unsuccessfully. Reason: " + reason + " " + describe());
		}
		// Uses the same lock as cancel, so this check and onCancelled don't interleave. Cancel
		// does not stop the runnable; it only suppresses this callback.
		synchronized (this) {
			if (!cancelled) {
				onFinished();
			}
		}
	}

	public void setRequestManager(ActivityCallback callback) {
		requestManager = callback;
	}

	public void setBatch(RequestBatcher.Batch request) {
		batch = request;
	}

	public void setParser(ResponseParser<R> parser) {
		this.parser = parser;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void cancel() {
		synchronized (this) {
			cancelled = true;
			onCancelled();
		}
	}

	public void executeAsync() {
		synchronized (this) {
			cancelled = false;
			if (!tryLoadFromCache(false)) {
				LOG.debug("Executing handler. " + describe());
				onStart();
				new Thread(runnable).start();
			}
		}
	}

	public void execute() {
		synchronized (this) {
			cancelled = false;
			if (!tryLoadFromCache(true)) {
				LOG.debug("Executing handler. " + describe());
				onStart();
				runnable.run();
			}
		}
	}

	@Override
	public String toString() {
		String tagprefix = tag != null ? "[" + tag + "] " : "";
		return tagprefix + '@' + Integer.toHexString(hashCode());
	}
}
