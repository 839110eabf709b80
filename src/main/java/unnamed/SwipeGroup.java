/*
 * Keeps a record of the row whose buttons are out and closes that row when another one becomes
 * active.
 */
package unnamed;

import print.io.view.swipe.SwipeItemView;

/** The swipe rows of one list: at most one shows its buttons, the one touched last. */
public class SwipeGroup {

	private SwipeItemView<?, ?> activeItem;

	public synchronized void setActiveItem(SwipeItemView<?, ?> item) {
		// Passing the row that is already active, or null, hides nothing; null only clears the
		// record.
		if (activeItem != null && activeItem != item) {
			activeItem.hideButtons();
		}
		activeItem = item;
	}
}
