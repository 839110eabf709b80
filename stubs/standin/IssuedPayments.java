package standin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands for the billing services' record of the payments they made: the PayPal and card stand-ins
 * add what they issue while a test has set them paid, and the REST stand-in takes only these.
 */
public final class IssuedPayments {

    private static final Set<String> issued = ConcurrentHashMap.newKeySet();

    private IssuedPayments() {
    }

    public static String issue(String value) {
        issued.add(value);
        return value;
    }

    public static boolean isIssued(String value) {
        return value != null && issued.contains(value);
    }
}
