package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs a group of API requests as one unit, calling onFinish on the UI thread once all have
 * completed and none await retry.
 */
public abstract class ApiBatch implements RequestQueue
{
  private static final LogHelper LOG = new LogHelper(new Class[] { ApiBatch.class });
  private BatchController batchController;
  private Object userData;
  private ApiContext session;
  private List<ApiRequest<?>> pendingRequests = new LinkedList();
  private List<ApiRequest<?>> retryRequests = new LinkedList();
  private BatchHost host = new BatchHost();

  private boolean started = false;
  private boolean finished = false;
  private boolean shuttingDown = false;

  public ApiBatch(ApiContext paramApiContext)
  {
    this(paramApiContext, true);
  }

  public ApiBatch(ApiContext paramApiContext, boolean paramBoolean) {
    this.session = paramApiContext;
    this.batchController = new DefaultBatchController(paramApiContext.getContainer(), paramBoolean);
  }

  /**
   * Unknown requests are ignored, and so are late callbacks after cancel. A request marked for
   * retry is moved to the retry list, which keeps the batch from finishing.
   */
  private void onRequestDone(ApiRequest<?> paramApiRequest, boolean paramBoolean) {
    synchronized (this) {
      if ((this.shuttingDown) || (!this.pendingRequests.remove(paramApiRequest)))
        return;
      if (this.pendingRequests.isEmpty()) {
        // The controller stops once nothing is in flight, even though retries may still be
        // pending.
        this.batchController.stop();
      }
      if (!paramBoolean)
        checkFinished();
      else
        this.retryRequests.add(paramApiRequest);
    }
  }

  private void checkFinished()
  {
    synchronized (this) {
      // Finishes only once: after start, with no pending or retry requests, and when not shutting
      // down.
      if ((this.shuttingDown) || (!this.started) || (this.finished) || (!this.pendingRequests.isEmpty()) || (!this.retryRequests.isEmpty()))
        return;
      this.batchController.stop();
      this.finished = true;
      // When the session is no longer active, the batch is marked finished but onFinish is
      // skipped.
      if (!this.session.isActive())
        return;
      LOG.log("API batch finished.");
      this.session.getActivity().runOnUiThread(new Runnable() {
        public void run() {
          // The session is checked again on the UI thread because it may have ended since the
          // runnable was posted.
          if (!ApiBatch.this.session.isActive())
            return;
          try {
            ApiBatch.this.onFinish();
          } catch (Exception localException) {
            ApiBatch.LOG.logError("onFinish failed.", localException);
            DialogFactory.showFetchErrorDialog(ApiBatch.this.session.getActivity());
            ErrorReporter.report(ApiBatch.this.session.getActivity(), localException);
          }
        }
      });
    }
  }

  private void retryFailed()
  {
    synchronized (this) {
      if (this.shuttingDown)
        return;
      LOG.log("API batch retrying. [count:" + this.retryRequests.size() + "] " + this);
      // A copy is iterated because addRequest removes entries from retryRequests.
      Iterator localIterator = new ArrayList(this.retryRequests).iterator();
      while (localIterator.hasNext()) {
        ApiRequest localApiRequest = (ApiRequest)localIterator.next();
        addRequest(localApiRequest);
      }
    }
  }

  public abstract void onFinish(); 
  /**
   * Duplicates are ignored. Before start the request is only queued, and start() runs everything
   * queued.
   */
  public void addRequest(ApiRequest<?> paramApiRequest) {
    synchronized (this) {
      if ((this.shuttingDown) || (this.pendingRequests.contains(paramApiRequest)))
        return;
      paramApiRequest.handleResponse(this.host);
      this.pendingRequests.add(paramApiRequest);
      this.retryRequests.remove(paramApiRequest);
      if (this.started) {
        this.batchController.start();
        paramApiRequest.executeAsync();
      }
    }
  }

  public abstract void onStart();

  public void start() {
    synchronized (this) {
      if (!this.session.isActive()) {
        cancel();
        return;
      }
      if (this.shuttingDown)
        return;
      LOG.log("API batch started. [count:" + this.pendingRequests.size() + "] " + this);

      this.batchController.start();
      this.started = true;
      Iterator<ApiRequest<?>> iterator = this.pendingRequests.iterator();
      while (iterator.hasNext()) {
        ApiRequest<?> localApiRequest = iterator.next();
        localApiRequest.executeAsync();
      }
      // An empty batch finishes immediately.
      this.checkFinished();
    }
  }

  public void cancel() {
    synchronized (this) {
      // Cancelling is one-way: once shuttingDown is set, every later add, start and callback is
      // ignored.
      if (this.shuttingDown || this.finished) {
        return;
      }
      LOG.log("API batch is shutting down. [hasStarted: " + this.started + "]");

      this.shuttingDown = true;
      Iterator<ApiRequest<?>> iterator = this.pendingRequests.iterator();
      while (iterator.hasNext()) {
        ApiRequest<?> localApiRequest = iterator.next();
        localApiRequest.cancel();
      }
      iterator = this.retryRequests.iterator();
      while (iterator.hasNext()) {
        ApiRequest<?> localApiRequest2 = iterator.next();
        localApiRequest2.cancel();
      }
      this.pendingRequests.clear();
      this.retryRequests.clear();
      this.batchController.stop();
    }
  }

  public String toString()
  {
    return '@' + Integer.toHexString(hashCode());
  }

  public class BatchHost
  {
    private BatchHost()
    {
    }

    protected Object getUserData()
    {
      return userData;
    }

    protected void onRequestAdded(ApiRequest<?> paramApiRequest)
    {
      ApiBatch.this.onRequestDone(paramApiRequest, false);
    }

    protected void onRequestRemoved(ApiRequest<?> paramApiRequest, boolean paramBoolean)
    {
      ApiBatch.this.onRequestDone(paramApiRequest, paramBoolean);
    }

    protected void setUserData(Object paramObject)
    {
      userData = paramObject;
    }

    protected void onBatchStart() {
      ApiBatch.this.onStart();
    }

    public void onBatchCancel() {
      ApiBatch.this.cancel();
    }

    public void onBatchRetry() {
      ApiBatch.this.retryFailed();
    }

    public String toString()
    {
      return ApiBatch.this.toString();
    }
  }
}
