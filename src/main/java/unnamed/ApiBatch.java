/*
 * Tracks a set of asynchronous API requests as one batch and runs onFinish on the UI thread once
 * all of them have completed. Requests passed to addRequest execute only after start. Each request
 * reports back through the BatchHost it is given, which removes it from the pending list and then
 * either records it for retry or checks for completion. retryFailed re-adds the retry list. cancel
 * cancels every request and makes later calls return early. Every state change holds this object's
 * monitor, and the batch controller is stopped whenever the pending list empties.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ApiBatch implements RequestQueue
{
  private static final LogHelper LOG = new LogHelper(new Class[] { ApiBatch.class });
  private BatchController batchController;
  private Object userData;
  private ApiContext session;
  /**
   * Requests added but not yet reported done; contains() here stops the same request being added
   * twice.
   */
  private List<ApiRequest<?>> pendingRequests = new LinkedList();
  /**
   * Requests that reported done with retry set; while any remain, the batch cannot finish.
   */
  private List<ApiRequest<?>> retryRequests = new LinkedList();
  private BatchHost host = new BatchHost();

  /**
   * started is set by start; finished and shuttingDown are never cleared once set.
   */
  private boolean started = false;
  private boolean finished = false;
  private boolean shuttingDown = false;

  public ApiBatch(ApiContext session)
  {
    this(session, true);
  }

  /**
   * enabled is passed unchanged to the DefaultBatchController built over the session's container.
   */
  public ApiBatch(ApiContext session, boolean enabled) {
    this.session = session;
    this.batchController = new DefaultBatchController(session.getContainer(), enabled);
  }

  /**
   * Reports for requests no longer pending are ignored, such as a second report or one arriving
   * after cancel cleared the lists, so each request is counted once.
   */
  private void onRequestDone(ApiRequest<?> request, boolean retry) {
    synchronized (this) {
      if ((this.shuttingDown) || (!this.pendingRequests.remove(request)))
        return;
      // The controller stops once nothing is pending, even when retries are still waiting.
      if (this.pendingRequests.isEmpty()) {
        this.batchController.stop();
      }
      if (!retry)
        checkFinished();
      else
        this.retryRequests.add(request);
    }
  }

  private void checkFinished()
  {
    synchronized (this) {
      // The batch finishes only after start, with both lists empty; the finished flag means
      // onFinish is scheduled at most once.
      if ((this.shuttingDown) || (!this.started) || (this.finished) || (!this.pendingRequests.isEmpty()) || (!this.retryRequests.isEmpty()))
        return;
      this.batchController.stop();
      this.finished = true;
      // With an inactive session the batch is still marked finished, but onFinish never runs.
      if (!this.session.isActive())
        return;
      LOG.log("API batch finished.");
      this.session.getActivity().runOnUiThread(new Runnable() {
        public void run() {
          // Checked again on the UI thread, because the session can become inactive between
          // posting and running.
          if (!ApiBatch.this.session.isActive())
            return;
          try {
            // Exceptions from onFinish do not propagate: they are logged, a fetch error dialog is
            // shown and the error is reported.
            ApiBatch.this.onFinish();
          } catch (Exception e) {
            ApiBatch.LOG.logError("onFinish failed.", e);
            DialogFactory.showFetchErrorDialog(ApiBatch.this.session.getActivity());
            ErrorReporter.report(ApiBatch.this.session.getActivity(), e);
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
      // Iterates over a copy because addRequest removes each request from retryRequests; if the
      // batch has started, each re-added request executes at once.
      Iterator iterator = new ArrayList(this.retryRequests).iterator();
      while (iterator.hasNext()) {
        ApiRequest request = (ApiRequest)iterator.next();
        addRequest(request);
      }
    }
  }

  public abstract void onFinish(); 
  public void addRequest(ApiRequest<?> request) {
    synchronized (this) {
      if ((this.shuttingDown) || (this.pendingRequests.contains(request)))
        return;
      // Gives the request this batch's host so it can report back into onRequestDone.
      request.handleResponse(this.host);
      this.pendingRequests.add(request);
      this.retryRequests.remove(request);
      // Before start, the request only waits in the pending list; start executes it.
      if (this.started) {
        this.batchController.start();
        request.executeAsync();
      }
    }
  }

  public abstract void onStart();

  public void start() {
    synchronized (this) {
      // Starting with an inactive session cancels the batch instead.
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
        ApiRequest<?> request = iterator.next();
        request.executeAsync();
      }
      // With no requests added, this finishes the batch at once, so onFinish still runs.
      this.checkFinished();
    }
  }

  public void cancel() {
    synchronized (this) {
      // Repeated calls do nothing, and a batch that has finished cannot be cancelled.
      if (this.shuttingDown || this.finished) {
        return;
      }
      LOG.log("API batch is shutting down. [hasStarted: " + this.started + "]");

      this.shuttingDown = true;
      Iterator<ApiRequest<?>> iterator = this.pendingRequests.iterator();
      while (iterator.hasNext()) {
        ApiRequest<?> request = iterator.next();
        request.cancel();
      }
      iterator = this.retryRequests.iterator();
      while (iterator.hasNext()) {
        ApiRequest<?> request = iterator.next();
        request.cancel();
      }
      // Emptying the lists makes onRequestDone ignore late reports from the cancelled requests.
      this.pendingRequests.clear();
      this.retryRequests.clear();
      this.batchController.stop();
    }
  }

  public String toString()
  {
    return '@' + Integer.toHexString(hashCode());
  }

  /**
   * Callback object handed to each request; its private constructor means only ApiBatch creates
   * it, and each method forwards to the enclosing batch.
   */
  public class BatchHost
  {
    private BatchHost()
    {
    }

    protected Object getUserData()
    {
      return userData;
    }

    protected void onRequestAdded(ApiRequest<?> request)
    {
      // Completes the request exactly as onRequestRemoved does with retry false.
      ApiBatch.this.onRequestDone(request, false);
    }

    protected void onRequestRemoved(ApiRequest<?> request, boolean retry)
    {
      ApiBatch.this.onRequestDone(request, retry);
    }

    protected void setUserData(Object userData)
    {
      ApiBatch.this.userData = userData;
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
