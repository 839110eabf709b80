package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

public final class PaymentMethodDialogClickListener implements android.content.DialogInterface.OnClickListener {

    private PaymentMethodActivity activity;

    public PaymentMethodDialogClickListener(PaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    	// The button index is ignored, so every dialog button has the same effect: i.t() runs
    	// first, then c().
    	activity.i.t();
        activity.c();
    }
}
