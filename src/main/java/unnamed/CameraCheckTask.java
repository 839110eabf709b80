/*
 * Background task that checks camera availability off the UI thread, stores the result in the
 * activity's field e, then posts a CameraCheckRunnable back to the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

public final class CameraCheckTask extends AsyncTask {

    final PaymentMethodActivity activity;

    private CameraCheckTask(PaymentMethodActivity paramPaymentMethodActivity) {
        this.activity = paramPaymentMethodActivity;
    }

    public CameraCheckTask(PaymentMethodActivity paramPaymentMethodActivity, byte paramByte) {
        this(paramPaymentMethodActivity);
    }

//    返回结果是Object
    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject) {
        long currentTimeMillis = System.currentTimeMillis();
        String str = PaymentMethodActivity.a;
        this.activity.e = DialogHelper.isCameraAvailable();
        str = PaymentMethodActivity.a;
        new StringBuilder("cameraAvailable:").append(this.activity.e).append(" time elapsed = ").append(Long.toString(System.currentTimeMillis() - currentTimeMillis));
        // Posted only after e is set, so the runnable on the UI thread sees the stored result; the
        // task's own result is always null.
        this.activity.runOnUiThread(new CameraCheckRunnable(this));
        return null;
    }
}
