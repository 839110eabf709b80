/*
 * Dialog click handler that passes the clicked position or button constant first to the host's
 * listener and then to PaymentConfirmActivity.access$3600, together with the host's activity and
 * data.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

final class PaymentConfirmClickListener
    implements DialogInterface.OnClickListener
{
    PaymentConfirmClickListener( PaymentConfirmHost confirmHost )
    {
        host = confirmHost;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        // The listener is told about the selection before the activity call runs.
        host.listener.onSelection(which);
        PaymentConfirmActivity.access$3600(host.activity, host.data, which);
    }

    private PaymentConfirmHost host;
}
