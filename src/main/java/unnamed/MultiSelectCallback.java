/*
 * Action mode callback that also hears check-state changes by position and id.
 */
package unnamed;

import android.annotation.TargetApi;
import android.view.ActionMode;

@TargetApi(11)
public interface MultiSelectCallback extends ActionMode.Callback {
    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked);
}
