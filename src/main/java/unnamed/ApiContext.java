/*
 * Gives a batch of requests its screen: the controller the batch runs under, whether the screen is
 * still active, and its activity.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

/**
 * The screen that a batch of requests works for.
 */
public interface ApiContext {

    BatchController getContainer();

    boolean isActive();

    FragmentActivity getActivity();
}
