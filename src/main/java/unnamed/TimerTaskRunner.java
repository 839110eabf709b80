package unnamed;

import java.util.TimerTask;

/**
 * When the timer fires, the owner's activity goes on (b()), as it does at once when no delay is
 * needed. That call runs on the Timer thread, not the UI thread.
 */
final class TimerTaskRunner extends TimerTask {
    private PayPalFutureDelayHandler owner;
    
    TimerTaskRunner(final PayPalFutureDelayHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.activity.b();
    }
}
