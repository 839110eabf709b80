/*
 * Bundles the activity, the raw list of funding sources and the listener in final fields set once
 * at construction.
 */
package unnamed;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

import java.util.ArrayList;

/** The choice dialog of the confirm screen: the funding sources it lists and who hears the choice. */
final class PaymentConfirmHost {

    interface SelectionListener {
        void onSelection(int which);
    }

    final PaymentConfirmActivity activity;
    /**
     * A raw ArrayList, so nothing here checks the type of its elements.
     */
    final ArrayList data;
    final SelectionListener listener;

    PaymentConfirmHost(PaymentConfirmActivity activity, ArrayList data, SelectionListener listener) {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
    }
}
