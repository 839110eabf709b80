package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

public final class PaymentServiceConnection implements ServiceConnection {

    final PaymentMethodActivity activity;

    public PaymentServiceConnection(PaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    	new StringBuilder().append(PaymentMethodActivity.a).append(".onServiceConnected");
        // A finishing activity does not take the service, so activity.i keeps its earlier value.
        if(activity.isFinishing()) {
        	new StringBuilder().append(PaymentMethodActivity.a).append(".onServiceConnected exit - isFinishing");
            return;
        }
        // The binder must be a PaymentServiceBinder; any other binder fails here with a
        // ClassCastException.
        activity.i = ((PaymentServiceBinder)ibinder).service;
        // The activity's follow-up step runs only when i.a(...) returns true for the new callback.
        if(activity.i.a(new PaymentServiceCallback(this)))
            PaymentMethodActivity.access$4000(PaymentServiceConnection.this.activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // Cleared so that later code sees null once the connection is lost.
        activity.i = null;
    }
}
