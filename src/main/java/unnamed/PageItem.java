/*
 * Only createView must be written; every other call defaults to doing nothing, so a step overrides
 * just the calls it reacts to.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * One step of the product options screen: an option to choose or a layout page. The host shows it,
 * enters it, and drops it (setSelected(false)) when an earlier step is chosen again.
 */
public interface PageItem {

	View createView(ViewGroup parent);

	default void onEnter() {
	}

	default void setSelected(boolean selected) {
	}

	default void cancelAutoSelect() {
	}

	/** With autoSelect set, a step that offers a single choice takes it by itself. */
	default void autoSelectIfSingle(boolean autoSelect) {
	}
}
