/*
 * Reads the authAccount, code and nonce strings from a returned Bundle and builds a
 * PayPalAuthorization from them, passing the code into an ec object paired with null.
 */
package unnamed;

import android.os.Bundle;

import com.paypal.android.sdk.ec;
import com.paypal.android.sdk.payments.PayPalAuthorization;

/**
 * Builds a PayPal authorization from the attributes of a returned bundle
 */
class PayPalAuthBundleParser {

    private static final String LOG_TAG = PayPalAuthBundleParser.class.getSimpleName();

    public static PayPalAuthorization fromBundle(Bundle bundle) {
        String authAccount = bundle.getString("authAccount");
        String authCode = bundle.getString("code");
        String nonce = bundle.getString("nonce");

        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                String.format("%s:null", key);
            } else {
                String valueStr = value.toString();
                String.format("%s:%s (%s)", key, valueStr, value.getClass().getName());
            }
        }

        // The arguments go in the order nonce, then the code wrapper, then account. A key absent
        // from the bundle arrives here as null.
        return new PayPalAuthorization(nonce, new ec(authCode, null), authAccount);
    }

}
