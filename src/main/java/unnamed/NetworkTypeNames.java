/*
 * Maps TelephonyManager phone-type codes to name strings; SIP and no-phone both map to the same
 * undefined name, SIP only from API level 11.
 */
package unnamed;

import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;

final class NetworkTypeNames extends HashMap<Integer,String> {
	NetworkTypeNames() {
		put(TelephonyManager.PHONE_TYPE_CDMA, "ANDROIDCDMA_PHONE");
        put(TelephonyManager.PHONE_TYPE_GSM, "ANDROIDGSM_PHONE");
    
        // phone type 3 only exists from API level 11 on
        if(Build.VERSION.SDK_INT >= 11) {
            put(3 /*PHONE_TYPE_SIP*/, "ANDROIDGSM_UNDEFINED");
        }
        
		put(TelephonyManager.PHONE_TYPE_NONE, "ANDROIDGSM_UNDEFINED");
	}
}
