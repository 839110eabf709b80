package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.paypal.android.sdk.payments.LoginActivity;

/**
 * Hands the bound payment service to the login activity and clears it again on disconnect.
 */
public final class PaymentServiceConnection implements ServiceConnection {

	final LoginActivity activity;
	
	public PaymentServiceConnection (final LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder service)
    {
        // The built string is discarded; this line has no effect.
        new StringBuilder().append( LoginActivity.class.getSimpleName() ).append(".onServiceConnected");
        activity.r = ( ( PaymentServiceBinder )service ).service;
        // The activity proceeds only when registering the callback returns true.
        if ( activity.r.a(new ServiceCallback(this)) )
        {
            activity.a();
        }
    }

	@Override
	public final void onServiceDisconnected(ComponentName componentname)
	    {
	        // Dropping the reference after a disconnect keeps the activity from calling into a
	        // service that is gone.
	        activity.r = null;
	    }
}
