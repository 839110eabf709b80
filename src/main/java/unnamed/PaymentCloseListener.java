/*
 * Passes a close event on to the holder's payment activity through a static method of
 * PaymentActivity.
 */
package unnamed;

import com.paypal.android.sdk.payments.PaymentActivity;

final class PaymentCloseListener implements CloseListener {
	private PaymentActivityHolder owner;
	PaymentCloseListener(PaymentActivityHolder paymentActivity) {
		this.owner = paymentActivity;
	}

	@Override
	public final void onClose() {
		PaymentActivity.access$3400(this.owner.activity);
	}
}
