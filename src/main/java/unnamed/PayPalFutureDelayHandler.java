/*
 * Login callback for the PayPal future payment activity. On success it continues at once, or first
 * waits on a timer until the Date in the activity's field b is reached; on failure it shows an
 * error dialog.
 */
package unnamed;

import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public final class PayPalFutureDelayHandler
  implements LoginCallback
{
  final PayPalFuturePaymentActivity activity;

  public PayPalFutureDelayHandler(PayPalFuturePaymentActivity paramPayPalFuturePaymentActivity)
  {
    this.activity = paramPayPalFuturePaymentActivity;
  }

  public final void onSuccess()
  {
    Date localDate = Calendar.getInstance().getTime();
    // If b is still ahead, the delay is the difference, so b 300 ms after now schedules the task
    // after 300 ms; otherwise the activity's b() runs immediately.
    if (this.activity.b.compareTo(localDate) > 0)
    {
      long l = this.activity.b.getTime() - localDate.getTime();
      String tag = PayPalFuturePaymentActivity.a;
      new StringBuilder("Delaying ").append(l).append(" milliseconds so user doesn't see flicker.");
      // The timer is kept on the activity.
      this.activity.c = new Timer();
      this.activity.c.schedule(new TimerTaskRunner(this), l);
    }
    else
    {
      this.activity.b();
    }
  }

  public final void onFailure(LoginResponse paramLoginResponse)
  {
    DialogHelper.handleError(this.activity, paramLoginResponse, 1, 2, 3);
  }
}
