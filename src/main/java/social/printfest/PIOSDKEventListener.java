package social.printfest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Hears the SDK's local "PIO_SDK_EVENTS" broadcasts; their extra TYPE says what happened
 * (CART_CHANGED, ORDER_COMPLETED).
 */
public class PIOSDKEventListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PIOSDKEventListener", "SDK event: " + intent.getStringExtra("TYPE"));
    }
}
