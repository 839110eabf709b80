/*
 * Dialog click listener for a PayPalFuturePaymentActivity. On any button it passes
 * PayPalFuturePaymentActivity.a(activity) and true to the activity's d_2.a, ignoring which button
 * was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;

public final class PayPalFutureClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.d_2.a(PayPalFuturePaymentActivity.a(activity), true);
    }

    private PayPalFuturePaymentActivity activity;

    public PayPalFutureClickListener(PayPalFuturePaymentActivity paypalfuturepaymentactivity)
    {
        activity = paypalfuturepaymentactivity;
    }
}
