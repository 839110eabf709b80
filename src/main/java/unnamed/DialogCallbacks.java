/*
 * Retry-dialog callback for the cart check, where a cancel is handled as a dismiss.
 */
package unnamed;

/**
 * Holds the retry-dialog callback under the name the cart check uses.
 */
public interface DialogCallbacks
{
    /**
     * DialogHelpers.ActionListener whose cancel is called onDismiss.
     */
    interface DialogCallback extends DialogHelpers.ActionListener
    {
        void onDismiss();

        /**
         * Forwards a cancel to onDismiss, so an implementer only writes onRetry and onDismiss.
         */
        default void onCancel(){ onDismiss(); }
    }
}
