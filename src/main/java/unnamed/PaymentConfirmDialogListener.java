/*
 * Dialog button handler that, for any button, calls back into the payment confirm activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

public final class PaymentConfirmDialogListener implements DialogInterface.OnClickListener {
    private PaymentConfirmActivity activity;

    public PaymentConfirmDialogListener(PaymentConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored; every click calls the same static method on the activity
        // with true.
        PaymentConfirmActivity.access$3700(activity, true);
    }
}
