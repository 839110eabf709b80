/*
 * Wraps a BatchController so that start and listener updates alternate and can be switched off.
 * The paused flag becomes true after start and false after setBatchListener. When enabled is
 * false, both calls do nothing, while getSession still delegates.
 */
package unnamed;

public class PausableSource
    implements LoadingIndicator
{
    private BatchController     delegate;
    /**
     * Fixed at construction; the one-argument constructor passes true.
     */
    private boolean            enabled;
    private boolean            paused;

    public PausableSource( BatchController controller, boolean isEnabled )
    {
        delegate = controller;
        enabled = isEnabled;
    }

    public PausableSource( BatchController controller )
    {
        this(controller, true);
    }

    @Override public void setBatchListener( BatchController.Listener batchListener )
    {
        // The flag check and update happen under the instance lock, so two threads cannot both
        // pass the check.
        synchronized (this)
        {
            // Ignored until start has run: with the initial flag false, a listener set before the
            // first start never reaches the delegate.
            if ((enabled) && (paused))
            {
                delegate.setBatchListener(batchListener);
                paused = false;
            }
            return;
        }
    }

    @Override public void stop()
    {
        // Passes a null listener, so it has an effect only after start; for example start, stop,
        // stop calls the delegate once for start and once for the first stop.
        setBatchListener(null);
    }

    @Override public void start()
    {
        synchronized (this)
        {
            // A second start without an intervening stop or listener call is a no-op.
            if ((enabled) && (!paused))
            {
                delegate.start();
                paused = true;
            }
            return;
        }
    }

    @Override public PauseState getSession()
    {
        return delegate.getSession();
    }
}
