/*
 * All state is static, so every screen sees the same order items and upload. fetchPrices gathers
 * the product list, and one variant list per distinct product, into shared holders through a
 * RequestBatch, then settles the cart once in onFinish. checkCartThen and checkCart are thin
 * adapters over fetchPrices. start, clear and clearCache keep at most one upload alive, and
 * clearCache drops the upload, the order items and the prices together.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import print.io.ActivitySideMenu;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.cart.ShoppingCart;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

/**
 * What checkout keeps between its screens: the cart re-priced for the current country and
 * currency, the order items that the shipment review hands to payment, and the upload of the
 * order's images that runs meanwhile.
 */
public class CacheUtils {

    /** The order items of the shipment review, in cart order, with their shipping methods. */
    public static List<OrderItem> orderItems;

    /**
     * The upload in progress. It is read and written only under the class lock, in start,
     * getUploadTask and clear.
     */
    private static ImageUploadTask uploadTask;

    /**
     * Fetches the products and the variants of the cart's products, sets each item's price from
     * its variant and removes the items that are no longer sold. The listener gets whether the
     * connection failed, whether some prices could not be had and whether items were removed.
     */
    public static void fetchPrices(final ActivitySideMenu activity, final PriceCallbacks.PriceListener listener) {
        // products.value stays null unless a products response without error arrives. A product id
        // stays missing from variants until its response succeeds. onFinish reads both gaps as a
        // price error.
        final ShoppingCart cart = CartStore.getCart(activity);
        final ValueHolder<List<Product>> products = new ValueHolder<List<Product>>();
        final Map<Integer, List<ProductVariant>> variants = new HashMap<Integer, List<ProductVariant>>();
        final RequestBatch batch = new RequestBatch(activity) {
            @Override
            public void onCancel() {
                // A lost connection cancels the batch through PriceCallback, so the listener hears
                // of a connection error; this path leaves the cart untouched.
                listener.onPriceResult(true, false, false);
            }

            @Override
            public void onFinish() {
                boolean pricesError = products.value == null;
                boolean removed = false;
                synchronized (cart) {
                    Iterator<CartItem> items = cart.getItems().iterator();
                    // If the products list is missing, the loop is skipped and nothing is removed
                    // or re-priced. A missing variant list stops the loop at that item: items
                    // before it stay updated, and items after it stay unchanged.
                    while (!pricesError && items.hasNext()) {
                        CartItem item = items.next();
                        if (!variants.containsKey(item.getProductId())) {
                            pricesError = true;
                            break;
                        }
                        ProductVariant variant = ProductVariant.findBySku(variants.get(item.getProductId()), item.getProductVariant().getSku());
                        // An item is removed when its product is no longer listed or its SKU is
                        // not among its product's variants. Otherwise it takes its variant's
                        // price.
                        if (Product.findById(products.value, item.getProductId()) == null || variant == null) {
                            items.remove();
                            removed = true;
                        } else {
                            item.setPrice(variant.getPriceInfo().getPrice());
                        }
                    }
                }
                listener.onPriceResult(false, pricesError, removed);
            }
        };
        ApiClient.getProducts(batch, activity, new PriceCallback<ProductsResponse>(batch) {
            @Override
            public void onResponse(ProductsResponse response) {
                if (!response.isHadError()) {
                    products.value = response.getProducts();
                }
            }
        });
        // One variant request per distinct product. A cart with two items of product 7 and one of
        // product 9 asks for 7 and 9, three requests in all with the products call.
        Set<Integer> productIds = new HashSet<Integer>();
        for (CartItem item : cart.getItems()) {
            final int productId = item.getProductId();
            if (productIds.add(productId)) {
                ApiClient.getProductVariants(productId, batch, activity, new PriceCallback<ProductVariantsResponse>(batch) {
                    @Override
                    public void onResponse(ProductVariantsResponse response) {
                        if (!response.isHadError()) {
                            variants.put(productId, response.getProductVariants());
                        }
                    }
                });
            }
        }
        batch.start();
    }

    /**
     * Adapts the price listener to a cart-check callback, passing the three flags through in the
     * same order.
     */
    public static void checkCartThen(ActivitySideMenu activity, final PriceCallbacks.CartCheckCallback callback) {
        fetchPrices(activity, new PriceCallbacks.PriceListener() {
            @Override
            public void onPriceResult(boolean hasConnectionError, boolean hasPriceError, boolean hasRemovedItems) {
                callback.onPriceCheckResult(hasConnectionError, hasPriceError, hasRemovedItems);
            }
        });
    }

    public static void checkCart(ActivitySideMenu activity, PriceCallbacks.CartCheckCallback callback) {
        checkCartThen(activity, callback);
    }

    /** Starts the upload of the order's images, in place of the one running. */
    public static synchronized void start(ImageUploadTask task) {
        // The previous upload is cancelled before the new one replaces it, so only the latest is
        // kept.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        // Stored before execute, so getUploadTask already returns it while it starts.
        uploadTask = task;
        task.execute();
    }

    /** @return the upload started last, or null */
    public static synchronized ImageUploadTask getUploadTask() {
        return uploadTask;
    }

    /** Stops the upload and forgets the order items: the cart may change. */
    public static synchronized void clear() {
        // The reference is dropped too, so getUploadTask returns null afterwards.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }
        orderItems = null;
    }

    /**
     * After a change of country or currency: the upload and order items go, and the prices of the
     * cart (the stored one when null) count as unknown until they are fetched again.
     */
    public static void clearCache(Context context, ShoppingCart cart) {
        clear();
        for (CartItem item : (cart != null ? cart : CartStore.getCart(context)).getItems()) {
            // Every item gets -1, including the items of a cart passed in rather than the stored
            // one. fetchPrices later replaces it with the variant's price.
            item.setPrice(-1);
        }
    }

    /** A failed request of the re-pricing: a server error leaves its part unknown, a lost connection ends it. */
    private abstract static class PriceCallback<T> extends ApiCallback<T> {
        private final RequestBatch batch;

        PriceCallback(RequestBatch batch) {
            this.batch = batch;
        }

        /**
         * Left empty, so the holder or map entry for that request stays unset. onFinish reports
         * that as a price error, without stopping the other requests.
         */
        @Override
        public void onGenericFailure() {
        }

        @Override
        public void onNetworkFailure() {
            // Cancelling the batch makes the listener hear of a connection error through onCancel.
            batch.cancel();
        }
    }
}
