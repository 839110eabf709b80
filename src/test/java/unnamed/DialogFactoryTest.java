/*
 * Opens DialogFactory's confirm dialog and coaster-type dialog in a Robolectric activity and
 * presses their buttons. Every listener answer is recorded, along with the coaster dialog's label
 * text, in one shared list that each test compares at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.piopublic.ProductType;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    private final List<Object> answers = new ArrayList<>();

    private Dialog shown(BaseDialogFragment fragment) {
        // Running the pending transactions creates the dialog, so getDialog does not return null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment.getDialog();
    }

    private void confirm(int buttonId) {
        Dialog dialog = shown(DialogFactory.showConfirmDialog(activity, "Leave?", new ConfirmDialog.Listener() {
            @Override
            public void onResult(DialogResult result, boolean yes) {
                answers.add(yes);
            }
        }));
        assertEquals("Leave?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // A buttonId of 0 cancels the dialog instead of clicking a button; the test expects that
        // to be reported as no.
        if (buttonId == 0) {
            dialog.cancel();
        } else {
            dialog.findViewById(buttonId).performClick();
        }
        // Delivers the result callback before the next dialog is opened, so the answers stay in
        // call order.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmDialogReportsYesAndNoAndCancelAsNo() {
        confirm(R.id.button_yes);
        confirm(R.id.button_no);
        confirm(0);
        assertEquals(List.of(true, false, false), answers);
    }

    private void chooseCoasters(int textId) {
        Dialog dialog = shown(DialogFactory.showProductTypeDialog(activity, ProductType.DISPOSABLE_COASTERS,
                new CoasterTypeDialog.Listener() {
                    @Override
                    public void onCoasterTypeSelected(int type) {
                        answers.add(type);
                    }
                }));
        TextView different = dialog.findViewById(R.id.textview_different);
        // The label is recorded before the click, so each round adds the text first and then the
        // type.
        answers.add(different.getText().toString());
        dialog.findViewById(textId).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void coasterDialogReportsFourForDifferentPhotosAndOneForADuplicate() {
        chooseCoasters(R.id.textview_different);
        chooseCoasters(R.id.textview_1_duplicate);
        // Each round adds the label and then the type: 4 for the different-photos choice and 1 for
        // the duplicate choice.
        assertEquals(List.of("6 different photos", 4, "6 different photos", 1), answers);
    }
}
