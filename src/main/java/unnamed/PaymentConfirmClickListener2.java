/*
 * Dialog click listener that calls i() on the PaymentConfirmActivity it was built with, whichever
 * button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

public final class PaymentConfirmClickListener2 implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.i();
    }

    private PaymentConfirmActivity activity;

    public PaymentConfirmClickListener2(PaymentConfirmActivity paymentconfirmactivity)
    {
        activity = paymentconfirmactivity;
    }
}
