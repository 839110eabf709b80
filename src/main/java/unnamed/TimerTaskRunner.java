package unnamed;

import java.util.TimerTask;

/**
 * When the timer fires, it calls onTimeout on the owner's callback. That call runs on the Timer
 * thread, not the UI thread.
 */
final class TimerTaskRunner extends TimerTask {
    private PayPalFutureDelayHandler owner;
    
    TimerTaskRunner(final PayPalFutureDelayHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.callback.onTimeout();
    }
}
