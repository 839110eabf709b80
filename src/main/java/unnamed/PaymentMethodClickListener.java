/*
 * Forwards every click on the view it is attached to into the payment method activity by calling
 * that activity class's static access$3500 method with the stored activity.
 */
package unnamed;

import android.view.View;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

public final class PaymentMethodClickListener
  implements View.OnClickListener
{
  private PaymentMethodActivity activity;

  public PaymentMethodClickListener(PaymentMethodActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    PaymentMethodActivity.access$3500(this.activity);
  }
}
