package social.printfest;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class AppExample extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());


        // Registering receiver for PIO events
        final LocalBroadcastManager lbManager = LocalBroadcastManager.getInstance(this);

        // This listener gets every local broadcast with the action below, and it stays registered
        // for the life of the process because nothing unregisters it.
        final PIOSDKEventListener listener = new PIOSDKEventListener();

        // The action string has to match exactly the one the SDK's screens send (extra TYPE
        // CART_CHANGED or ORDER_COMPLETED), or the listener never fires.
        final IntentFilter eventIF = new IntentFilter("PIO_SDK_EVENTS");
        lbManager.registerReceiver(listener, eventIF );

    }
}
