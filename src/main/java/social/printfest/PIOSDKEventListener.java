/*
 * Handles each broadcast by reading its string extra TYPE, logging it, and showing a short toast
 * for the two types it knows. Any other type, or a missing extra (null), is only logged. The
 * comparisons put the constant first, so a null type cannot throw.
 */
package social.printfest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * Hears the SDK's local "PIO_SDK_EVENTS" broadcasts; their extra TYPE says what happened
 * (CART_CHANGED, ORDER_COMPLETED), which is logged and shown in a toast.
 */
public class PIOSDKEventListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("TYPE");
        Log.i("PIOSDKEventListener", "SDK event: " + type);
        if ("CART_CHANGED".equals(type)) {
            Toast.makeText(context, R.string.example_event_cart_changed, Toast.LENGTH_SHORT).show();
        } else if ("ORDER_COMPLETED".equals(type)) {
            Toast.makeText(context, R.string.example_event_order_completed, Toast.LENGTH_SHORT).show();
        }
    }
}
