/*
 * Clears the selected photos only when the intent carries a CART_ITEM_POSITION extra; -1 is the
 * default for a missing extra, so a fresh design keeps its selection.
 */
package unnamed;

import print.io.ActivityCustomizeList;

/**
 * Run when the list editor is left: leaving the edit of a cart item forgets that item's photos, so
 * the next design or edit starts from its own selection.
 */
public class LeaveScreenTask implements Runnable {

	private final ActivityCustomizeList activity;

	public LeaveScreenTask(ActivityCustomizeList activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.getIntent().getIntExtra("CART_ITEM_POSITION", -1) != -1) {
			PIOUtils.setSelectedPhotos(activity, null);
		}
	}
}
