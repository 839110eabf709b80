/*
 * Relays the outcome of a payment confirmation step to its PaymentConfirmActivity: cancel calls
 * g(), while a result shows an error dialog for the response's error key and, for payment types
 * other than PayPal, calls b(true) on the activity's i() object.
 */
package unnamed;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

public final class PaymentConfirmCallback implements PaymentConfirmListener {

    private PaymentConfirmActivity activity;
    
    public PaymentConfirmCallback(PaymentConfirmActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onCancel() {
    	String tag = PaymentConfirmActivity.a;
        activity.g();
    }

    @Override
    public final void onResult(LoginResponse result) {
    	activity.j();
    	DialogHelper.show(activity, ErrorMessages.messageForErrorKey(result.errorKey), 1);
    	if (PaymentConfirmActivity.g(activity) != PaymentType.PayPal)
    		PaymentConfirmActivity.i(activity).b(true);
    }
}
