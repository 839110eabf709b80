/*
 * Dialog click listener that sends the payment confirmation screen back as if the back button were
 * pressed, whichever button was clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

public final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	private PaymentConfirmActivity activity;

	public CancelDialogListener(PaymentConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		this.activity.onBackPressed();
	}
}
