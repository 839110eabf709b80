/*
 * Only holds two callback interfaces with the same three flags; PriceListener and
 * CartCheckCallback differ only in their method name.
 */
package unnamed;

/**
 * Results of re-pricing the shopping cart: whether the connection failed, whether prices could
 * not be had, and whether items were removed.
 */
public class PriceCallbacks {

    public interface PriceListener {
        void onPriceResult(boolean hasConnectionError, boolean hasPriceError, boolean hasRemovedItems);
    }

    public interface CartCheckCallback {
        void onPriceCheckResult(boolean hasConnectionError, boolean hasPriceError, boolean hasRemovedItems);
    }
}
