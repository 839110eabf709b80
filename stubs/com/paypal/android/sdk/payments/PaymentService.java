package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.paypal.android.sdk.ea;

import unnamed.ErrorKey;
import unnamed.LoginCallback;
import unnamed.LoginResponse;
import unnamed.PaymentServiceBinder;

/**
 * Stand-in for the PayPal SDK's payment service, with the members the fragments in unnamed call.
 * It is ready at once and never signs anyone in, so no payment is ever made through it.
 */
public class PaymentService extends Service {
    private final ea accessToken = new ea();

    @Override
    public IBinder onBind(Intent intent) {
        return new PaymentServiceBinder(this);
    }

    /** Runs onReady once the service is ready; true means it already is and nothing will run. */
    public boolean a(Runnable onReady) {
        return true;
    }

    /** A sign-in attempt: the stand-in has no account to sign in to, so it always fails. */
    public void a(LoginCallback callback, boolean retry) {
        callback.onFailure(new LoginResponse(ErrorKey.SERVER_COMMUNICATION_ERROR.toString(), null));
    }

    /** The stand-in keeps no screen state to switch. */
    public void b(boolean enabled) {
    }

    public ea c() {
        return accessToken;
    }

    /** Signs the user out. */
    public void h() {
        accessToken.a();
    }

    /** The stand-in keeps no chosen funding source to drop. */
    public void t() {
    }
}
