/*
 * Binds PaymentMethodActivity, and through the nested class LoginActivity, to a payment service:
 * on connect each stores the service taken from the binder in an activity field, registers a
 * callback with it, and continues the activity's flow only when that registration returns true; on
 * disconnect the field is cleared.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.paypal.android.sdk.payments.PaymentMethodActivity;
import com.paypal.android.sdk.payments.LoginActivity;

public final class PaymentServiceConnection implements ServiceConnection {

    final PaymentMethodActivity activity;

    public PaymentServiceConnection(PaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    	new StringBuilder().append(PaymentMethodActivity.a).append(".onServiceConnected");
        // An activity that is already finishing neither keeps the service nor registers a
        // callback.
        if(activity.isFinishing()) {
        	new StringBuilder().append(PaymentMethodActivity.a).append(".onServiceConnected exit - isFinishing");
            return;
        }
        // The binder must be a PaymentServiceBinder, or this cast throws ClassCastException.
        activity.i = ((PaymentServiceBinder)ibinder).service;
        if(activity.i.a(new PaymentServiceCallback(this)))
            PaymentMethodActivity.access$4000(PaymentServiceConnection.this.activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // Clears the stored service so it is not used after the connection drops.
        activity.i = null;
    }

	public static final class LoginConnection implements ServiceConnection {

		final LoginActivity activity;
	
		public LoginConnection(final LoginActivity activity){
			this.activity = activity;
		}
	
		@Override
		public final void onServiceConnected(final ComponentName className, final IBinder service)
	    {
	        new StringBuilder().append( LoginActivity.class.getSimpleName() ).append(".onServiceConnected");
	        // Unlike the outer class, this connects even while the activity is finishing.
	        activity.r = ( ( PaymentServiceBinder )service ).service;
	        if ( activity.r.a(new ServiceCallback(this)) )
	        {
	            activity.a();
	        }
	    }

		@Override
		public final void onServiceDisconnected(ComponentName componentname)
		    {
		        activity.r = null;
		    }
	}
}
