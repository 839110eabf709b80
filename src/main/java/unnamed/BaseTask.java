/*
 * Runs a request whose outcome is delivered on the UI thread. onStart picks a strategy and starts
 * it. Later, onFinished or onCacheLoaded posts a Runnable that holds this task's monitor and does
 * nothing if the task was cancelled. Otherwise it passes the response to handleResponse or calls a
 * failure hook, stops the strategy through releaseStrategy, and reports to the owning batch when
 * one is set. Results are discarded while requestManager is inactive, unless shouldSkipFinish
 * returns true.
 */
package unnamed;

public abstract class BaseTask<R> extends AbstractRequest<R> implements RequestListener<R> {

	private BatchController strategy;
	private boolean retainOnCancel;

	public BaseTask() {
		this(true);
	}

	public BaseTask(boolean retainOnCancel) {
		this.retainOnCancel = retainOnCancel;
		strategy = NoOpStrategy.INSTANCE;
	}

	/**
	 * Makes a batch of requests for the screen instead of a request (see AbstractRequest).
	 */
	public BaseTask(ActivityCallback screen) {
		// retainOnCancel keeps its default of false here, so onStart never replaces the NoOp
		// strategy for tasks built with this constructor.
		super(screen);
		strategy = NoOpStrategy.INSTANCE;
	}

	protected boolean shouldSkipFinish() {
		return false;
	}

	@Override
	protected void onStart() {
		// A PausableSource is used only for tasks with no batch that retain on cancel. Otherwise
		// the NoOp strategy set in the constructor is the one started.
		if (batch == null && retainOnCancel) {
			strategy = new PausableSource(requestManager.getContainer(), retainOnCancel);
		}
		strategy.start();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onFinished() {
		requestManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (BaseTask.this) {
					if (!cancelled) {
						// Override shouldSkipFinish to return true so results are delivered even
						// when requestManager reports it is inactive.
						if (shouldSkipFinish() || requestManager.isActive()) {
							if (networkAvailable && !serverNotResponding) {
								if (successful) {
									handleResponse(response);
									releaseStrategy();
								} else {
									releaseStrategy();
									LOG.warn("Generic failure. " + this);
									onGenericFailure();
								}

								if (batch != null) {
									batch.onTaskFinished(BaseTask.this);
								}
							} else {
								// On a network failure the batch is told first, with true, and
								// only then is the strategy stopped and onNetworkFailure called.
								if (batch != null) {
									batch.onTaskFailed(BaseTask.this, true);
								}
								releaseStrategy();
								LOG.warn("Network failure. " + this);
								onNetworkFailure();
							}
						} else {
							// The manager is inactive, so the response is discarded. The batch
							// counts this task as finished and then cancels all its remaining
							// tasks.
							releaseStrategy();
							if (batch != null) {
								batch.onTaskFinished(BaseTask.this);
								batch.cancelAll();
							}
						}
					}
				}
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCacheLoaded() {
		requestManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (BaseTask.this) {
					if (!cancelled) {
						if (shouldSkipFinish() || requestManager.isActive()) {
							handleResponse(response);
							releaseStrategy();
							if (batch != null) {
								batch.onTaskFinished(BaseTask.this);
							}
						} else {
							releaseStrategy();
							if (batch != null) {
								batch.onTaskFinished(BaseTask.this);
								batch.cancelAll();
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void onCancelled() {
		releaseStrategy();
	}

	protected void releaseStrategy() {
		strategy.stop();
	}
}
