/*
 * Wraps a caller-supplied multi-select callback for a horizontal list view. Each action-mode event
 * goes to the delegate first, and then the list is adjusted: the mode ends when nothing is left
 * checked, long-click is off while the mode is active, and the list's state is reset when the mode
 * is destroyed. setDelegate must be called before any callback arrives, since every callback
 * method dereferences the delegate.
 */
package unnamed;

import android.annotation.TargetApi;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import it.sephiroth.android.library.pio.widget.AbsHListView;

public class MultiChoiceModeWrapper implements MultiSelectCallback {

	private AbsHListView listView;
	private MultiSelectCallback delegate;

	public MultiChoiceModeWrapper(AbsHListView listView) {
		this.listView = listView;
	}

	public void setDelegate(MultiSelectCallback delegate) {
		this.delegate = delegate;
	}

	@TargetApi(11)
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		delegate.onItemCheckedStateChanged(mode, position, id, checked);
		// Unchecking the last checked item closes the action mode.
		if (listView.getCheckedItemCount() == 0) {
			mode.finish();
		}
	}

	public boolean hasDelegate() {
		return delegate != null;
	}

	@TargetApi(11)
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return delegate.onActionItemClicked(mode, item);
	}

	@TargetApi(11)
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Long-click is turned off only when the delegate agreed to create the mode.
		// onDestroyActionMode turns it back on.
		if (delegate.onCreateActionMode(mode, menu)) {
			listView.setLongClickable(false);
			return true;
		}
		return false;
	}

	@TargetApi(11)
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		delegate.onDestroyActionMode(mode);
		listView.c = null;
		listView.a();
		listView.ai = true;
		listView.w();
		listView.requestLayout();
		listView.setLongClickable(true);
	}

	@TargetApi(11)
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return delegate.onPrepareActionMode(mode, menu);
	}
}
