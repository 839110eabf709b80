/*
 * Shows AutoPopulateDialogFragment in a Robolectric activity, clicks its auto button and checks
 * what the listener hears. The listener must get the auto choice and then the dismissal, in that
 * order, and the manual callback not at all.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import print.io.R;

@RunWith(RobolectricTestRunner.class)
public class AutoPopulateDialogFragmentTest {

    @Test
    public void pinnedLayoutShowsAndAutoButtonReportsChoiceThenDismissal() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<String> calls = new ArrayList<>();
        AutoPopulateDialogFragment dialog = new AutoPopulateDialogFragment();
        dialog.setListener(new AutoPopulateDialogFragment.Listener() {
            public void onAutoPopulate() { calls.add("auto"); }
            public void onManualEntry() { calls.add("manual"); }
            public void onDismissed() { calls.add("dismissed"); }
        });
        dialog.show(activity.getSupportFragmentManager(), "auto");
        // show only commits a transaction; running the pending transactions creates the dialog
        // now, so getDialog is not null.
        activity.getSupportFragmentManager().executePendingTransactions();

        Button auto = dialog.getDialog().findViewById(R.id.button_auto);
        assertEquals(activity.getString(R.string.auto_populate), auto.getText().toString());
        auto.performClick();
        // Runs the tasks the click posted to the main looper, such as the dismissal, before the
        // order of the callbacks is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("auto", "dismissed"), calls);
    }
}
