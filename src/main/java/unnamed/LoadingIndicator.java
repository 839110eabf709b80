/*
 * Adds no members: it and its Callback only rename BatchController and BatchController's Listener.
 */
package unnamed;

/**
 * The name that ActivityCustomizeList gives a {@link BatchController} (its page loading), with
 * {@link Callback} for {@link BatchController.Listener}.
 */
public interface LoadingIndicator extends BatchController {

    interface Callback extends BatchController.Listener {
    }
}
