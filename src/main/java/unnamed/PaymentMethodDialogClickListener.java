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
		// Any button runs i.h(), then i.c().a(), then the activity's c(), in this order.
		this.owner.i.h();
		this.owner.i.c().a();
		this.owner.c();
	}
}
