/*
 * Dialog button listener that finishes the given activity, whichever button is pressed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityOnClickListener implements
        DialogInterface.OnClickListener {
    private Activity activity;

    FinishActivityOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
