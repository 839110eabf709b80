/*
 * Click listeners for two PaymentMethodActivity dialogs; neither checks which button was pressed.
 * The outer listener calls the activity's helper i through h() and then c().a(), and finally calls
 * the activity's c(). Both listeners read the activity's i field at click time, not at
 * construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

public final class PaymentMethodDialogClickListener implements DialogInterface.OnClickListener {
	private PaymentMethodActivity owner;

	public PaymentMethodDialogClickListener(PaymentMethodActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.i.h();
		this.owner.i.c().a();
		this.owner.c();
	}

	/** The other dialog of the payment method screen: i.t(), then c(), whichever button. */
	public static final class OtherDialog implements android.content.DialogInterface.OnClickListener {

	    private PaymentMethodActivity activity;

	    public OtherDialog(PaymentMethodActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void onClick(DialogInterface dialogInterface, int i) {
	    	activity.i.t();
	        activity.c();
	    }
	}
}
