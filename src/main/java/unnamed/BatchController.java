package unnamed;

/**
 * Drives the activity state of a batch of requests; start and stop bracket the time requests are
 * in flight.
 */
public abstract interface BatchController
{
  public abstract PauseState getSession();

  public abstract void setBatchListener(Listener listener);

  public abstract void start();

  public abstract void stop();

  public static abstract interface Listener
  {
    /**
     * Receives the new state whenever it changes: true while requests are in flight.
     */
    public abstract void onStateChanged(boolean inBatchMode);
  }

  /** Another name of {@link Listener}. */
  public static abstract interface StateListener extends Listener
  {
  }
}
