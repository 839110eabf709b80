/*
 * Shows a checkout review screen that splits the cart into shipments, lets the user pick a
 * shipping option for each shipment or remove a shipment's items, and shows the subtotal,
 * shipping, tax, coupon savings and total. On resume, getSavedCurrency queues a shipping-price
 * request and a price estimate on one batch. When the batch finishes, clearCaches builds one
 * ShipmentRow per ShipItem through addShipmentRow, and updatePhotoSources fills in the price
 * views. The orderItems field is built in onCreate in cart order and must stay index-aligned with
 * the cart items, because addShipmentRow and requestPriceEstimate look up order items by cart
 * index. Changing an option runs through applyCoupon before updateShippingMethod, and placing an
 * order passes orderItems through CacheUtils and a ShipInfo extra to ActivityPaymentMethod.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Currency;
import print.io.beans.ShipInfo;
import print.io.beans.cart.CartItem;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.PriceInfo;
import print.io.beans.productvariants.ShipItem;
import print.io.beans.productvariants.ShipOption;
import print.io.beans.productvariants.ShippingPricesRequest;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.imageloader.MyImageView;

import unnamed.AddressStorage;
import unnamed.ConfirmDialog;
import unnamed.ProductNavigator;
import unnamed.ProductUtils;
import unnamed.AlertCallbacks;
import unnamed.DialogResult;
import unnamed.AnalyticsTracker2;
import unnamed.CartUpdateTask;
import unnamed.PriceFormatter;
import unnamed.SelectionDialogFragment;
import unnamed.ApiRequests;
import unnamed.BatchCallback;
import unnamed.DialogFactory;
import unnamed.RequestBatch;
import unnamed.CacheUtils;
import unnamed.ApiCallback;
import unnamed.ImageUploadTask;
import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.ImageLoader;

/**
 * Activity holding the shipment review state; the fields below are filled in stages by onCreate,
 * the fetch batch and the row builders.
 */
public class ActivityShipmentReview extends ActivitySideMenu {

    private static final Logger logger = new Logger(ActivityShipmentReview.class);

    /**
     * Holds one inflated view per shipment; it is cleared and rebuilt whenever shipItems are
     * reloaded or a shipment is removed.
     */
    private LinearLayout shipmentContainer;

    /**
     * Thumbnail size in pixels, a quarter of the screen width, computed in onCreate.
     */
    private int imageSize;
    private TextView itemsPriceView;
    private TextView shippingPriceView;
    private TextView taxPriceView;
    private TextView couponSavingsView;
    private TextView orderTotalView;

    /**
     * Latest estimate from the server; updatePhotoSources and onClickPlaceOrder read its tax, so
     * an estimate must have arrived before they run.
     */
    private PriceEstimateResponse priceEstimateResponse;
    /**
     * Picked in onCreate from the stored address list by the index in the CHOSEN_ADDRESS extra.
     */
    private Address shippingAddress;

    /**
     * The batch currently in flight; it is cancelled in onPause and again before a new batch
     * replaces it.
     */
    private RequestBatch pricesRequestTask;

    /**
     * Set only after shipping data loads with a non-empty result, so that later resumes skip the
     * fetch; onNewIntent clears it.
     */
    private boolean dataFetched;
    private ShippingPricesResponse shippingPricesResponse;
    /**
     * Shipment groups from the shipping response; a ShipmentRow's position is an index into this
     * list.
     */
    private List<ShipItem> shipItems;
    /**
     * Rebuilt from scratch every time rows are drawn, in the same order as shipItems.
     */
    private List<ActivityShipmentReview.ShipmentRow> shipmentRows;
    /**
     * One entry per cart item, in cart order, each carrying the carrier method id chosen for it.
     */
    private List<OrderItem> orderItems;

    /**
     * When the cart has coupon codes, this re-estimates the order before applying shipOption; the
     * estimate still uses the order items' previous carrier ids, because updateShippingMethod runs
     * only afterwards. Without coupons, the option is applied at once.
     */
    private void applyCoupon(final View button, final ActivityShipmentReview.ShipmentRow row, final ShipOption shipOption) {
        if (AppUtils.isNotEmpty(getCart().getCouponCodes())) {
            Order order = Order.createOrder(orderItems, getCart().getCouponCodes(), shippingAddress, getCurrency().getCode(), getConfiguration().isOrderTesting());
            ApiRequests.getPriceEstimate(order, this, new ApiCallback<PriceEstimateResponse>() {

                @Override
                public void onSuccess(final PriceEstimateResponse response) {
                    priceEstimateResponse = response;
                    if (response.isHadCouponApply()) {
                        // A FreeShipping coupon combined with any option other than Standard asks
                        // the user to drop the coupons; declining leaves the row on its old
                        // option.
                        if (response.hasCouponType("FreeShipping") && !"Standard".equalsIgnoreCase(shipOption.getName())) {
                            DialogFactory.showCouponRemovalDialog(ActivityShipmentReview.this, new ConfirmDialog.Listener() {
                                @Override
                                public void onResult(DialogResult result, boolean confirmed) {
                                    if (confirmed) {
                                        getCart().setDiscountAmount(0d);
                                        getCart().setCouponCodes(null);
                                        saveCart();
                                        getConfiguration().setPromoCodes(null);
                                        saveConfiguration();
                                        updateShippingMethod(button, row, shipOption);
                                    }
                                }
                            });
                            // The return stops the option from being applied here; it is applied
                            // only from the dialog callback on confirmation.
                            return;
                        } else {
                            // The coupon still applies, so the stored discount becomes the
                            // server's total coupon saving.
                            getCart().setDiscountAmount(response.getTotalCouponSaving().getPrice());
                            saveCart();
                        }
                    } else {
                        // The coupon no longer applies, so the discount, the cart codes and the
                        // promo codes are all cleared before the option is applied.
                        getCart().setDiscountAmount(0d);
                        getCart().setCouponCodes(null);
                        saveCart();
                        getConfiguration().setPromoCodes(null);
                        saveConfiguration();
                    }
                    updateShippingMethod(button, row, shipOption);
                }
            });
        } else {
            updateShippingMethod(button, row, shipOption);
        }
    }

    /**
     * Removes one shipment: its cart items, its order items and its ShipItem are dropped, the
     * remaining rows are redrawn and numbered from zero, and the prices are estimated again. An
     * emptied cart sends the user back to the products screen; otherwise an image upload starts
     * for the items that remain.
     */
    private void setBatchListener(final ActivityShipmentReview.ShipmentRow row) {
        getCart().getItems().removeAll(row.cartItems);
        saveCart();
        CartUpdateTask cartUpdateTask = new CartUpdateTask(this);
        AppUtils.execute(cartUpdateTask);
        orderItems.removeAll(row.orderItems);
        // row.position is an int, so this removes by index. The rows after it shift down by one,
        // which is why every row is rebuilt; for example, removing position 1 of 3 makes the old
        // position 2 the new position 1.
        shipItems.remove(row.position);
        shipmentContainer.removeAllViews();
        shipmentRows = new ArrayList<ActivityShipmentReview.ShipmentRow>();
        final int itemsNumber = shipItems.size();
        for (int i = 0; i < itemsNumber; i++) {
            addShipmentRow(shipItems.get(i), i, itemsNumber);
        }
        requestPriceEstimate();
        if (getCart().getItems().isEmpty()) {
            final Intent intent = new Intent(this, ProductNavigator.getProductsActivityClass(getConfiguration().getProductsScreenVersion()));
            // CLEAR_TOP with SINGLE_TOP brings an existing products activity to the front and
            // drops the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            ImageUploadTask uploader = new ImageUploadTask(getApplicationContext(), getCart().getItems(), orderItems);
            CacheUtils.start(uploader);
        }
    }

    /**
     * Builds one shipment view labelled i+1 of the total and shows the default option's price. For
     * every SKU of the ShipItem, it adds a thumbnail for each cart item with that SKU and records
     * the cart item and the order item at the same cart index.
     */
    private void addShipmentRow(final ShipItem shipItem, int i, final int numberOfShipmentItems) {
        final View shipmentView = inflater.inflate(R.layout.list_item_shipment_review, shipmentContainer, false);
        final View deleteButton = shipmentView.findViewById(R.id.button_remove_items);
        final Button shippingMethodButton = (Button) shipmentView.findViewById(R.id.button_shipping_method);
        final LinearLayout elementsContainer = (LinearLayout) shipmentView.findViewById(R.id.elements_container);
        final TextView itemName = (TextView) shipmentView.findViewById(R.id.textview_name);
        final TextView priceView = (TextView) shipmentView.findViewById(R.id.textview_ship_cost_value);

        itemName.setText(getResources().getString(R.string.shipment_1s_of_2s, i + 1, numberOfShipmentItems));
        final ShipOption currentShipOption = ShipOption.findDefaultOption(shipItem.getShipOptions());

        // The method button is shown only when there is a choice; with a single option it is
        // hidden.
        if (shipItem.getShipOptions().size() > 1) {
            shippingMethodButton.setText(currentShipOption.getName());
            // This tag is replaced below by the row itself, and the row is what
            // onClickChangeShippingMethod casts the tag to.
            shippingMethodButton.setTag(i);
        } else {
            AppUtils.setVisible(false, shippingMethodButton);
        }

        priceView.setText(currentShipOption.getPrice().getFormattedPrice());
        final ActivityShipmentReview.ShipmentRow row = new ActivityShipmentReview.ShipmentRow(i, priceView);
        for (final String code : shipItem.getSkus()) {
            // The index j is used for both the cart and orderItems, so this relies on the two
            // lists being aligned; a cart item whose SKU appears under several SKUs of the
            // ShipItem is added once per match.
            for (int j = 0; j < getCart().getItems().size(); j++) {
                final CartItem cartItem = getCart().getItems().get(j);
                if (code.equals(cartItem.getProductVariant().getSku())) {
                    View shipmentElement = inflater.inflate(R.layout.list_item_shipment_review_cart_item, elementsContainer, false);
                    MyImageView image = (MyImageView) shipmentElement.findViewById(R.id.imageview_shopping_cart);
                    TextView productNameText = (TextView) shipmentElement.findViewById(R.id.textview_item_name);
                    ImageLoader.loadImage(this, cartItem.getProductImage(), image, 0, imageSize, null);
                    productNameText.setSingleLine();
                    productNameText.setText(cartItem.getProductName());
                    shipmentElement.setPadding(0, 5, 0, 5);
                    shipmentElement.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    elementsContainer.addView(shipmentElement);
                    row.cartItems.add(cartItem);
                    row.orderItems.add(orderItems.get(j));
                    // Each time a row is built, its items go back to the default option, so a
                    // redraw after a removal replaces any earlier choice, and the button shows the
                    // default too.
                    orderItems.get(j).setShipCarrierMethodId(currentShipOption.getId());
                }
            }
        }

        shipmentRows.add(row);
        shippingMethodButton.setTag(row);
        if (deleteButton != null) {
            deleteButton.setTag(row);
        }
        shipmentContainer.addView(shipmentView);
    }

    /**
     * Shows the chosen option on the row's button and price, gives every order item in the row its
     * id, and then recomputes the totals.
     */
    private void updateShippingMethod(View button, ActivityShipmentReview.ShipmentRow row, ShipOption shipOption) {
        ((Button) button).setText(shipOption.getName());
        row.priceView.setText(shipOption.getPrice().getFormattedPrice());
        for (final OrderItem item : row.orderItems) {
            item.setShipCarrierMethodId(shipOption.getId());
        }
        updatePhotoSources();
    }

    /**
     * Runs only while dataFetched is false. The posted task cancels any earlier batch and loads
     * country and currency; on failure it stops and shows an error if the activity is active.
     * Otherwise it queues a shipping-price request whose callback queues the price estimate on the
     * same batch, and then starts the batch.
     */
    private void getSavedCurrency() {
        if (!dataFetched) {
            AppUtils.post(new Runnable() {
                @Override
                public void run() {
                    ActivityShipmentReview.this.start();
                    AppUtils.cancel(pricesRequestTask);
                    boolean success = ActivityShipmentReview.this.loadCountryAndCurrency();

                    if (!success) {
                        ActivityShipmentReview.this.stop();
                        if (isActive()) {
                            DialogFactory.showErrorDialog(ActivityShipmentReview.this);
                        }
                        return;
                    }

                    pricesRequestTask = new RequestBatch(ActivityShipmentReview.this) {
                        @Override
                        public void onStart() {
                            ActivityShipmentReview.this.finish();
                        }

                        @Override
                        public void onFinish() {
                            // onFinish reads shippingPricesResponse as stored by the shipping
                            // callback. An empty result shows an error and leaves dataFetched
                            // false, so the next resume tries again.
                            if (!shippingPricesResponse.isHadError()) {
                                shipItems = shippingPricesResponse.getResult();
                                if (AppUtils.isEmpty(shipItems)) {
                                    DialogFactory.showErrorDialog(ActivityShipmentReview.this);
                                    logger.warn("Something was not fetched by batch API call.");
                                    return;
                                }

                                logger.info("Data fetched successfully.");
                                dataFetched = true;
                                ActivityShipmentReview.this.clearCaches();
                            } else {
                                // Only the first server error is shown, and closing the alert
                                // leaves the screen.
                                DialogFactory.showAlert(ActivityShipmentReview.this, shippingPricesResponse.getErrors().get(0).getErrorMessage(), new AlertCallbacks.Listener() {
                                    @Override
                                    public void onClose(final boolean cancelled) {
                                        ActivityShipmentReview.this.finish();
                                    }
                                });
                            }
                        }
                    };

                    final ShippingPricesRequest req = ShippingPricesRequest.create(getCart().getItems(), shippingAddress, getCurrency().getCode(), getLanguage2());

                    ApiRequests.getShippingPrices(req, pricesRequestTask, ActivityShipmentReview.this, new BatchCallback<ShippingPricesResponse>() {
                        @Override
                        public void onResponse(final ShippingPricesResponse response) {
                            shippingPricesResponse = response;
                            // This local list hides the field; the field is assigned only in
                            // onFinish.
                            List<ShipItem> shipItems = response.getResult();

                            for (final OrderItem orderItem : orderItems) {
                                // An order item whose SKU has no ShipItem, or no default option,
                                // keeps its previous carrier id.
                                ShipItem shipItem = ShipItem.findForSKU(shipItems, orderItem.getSku());
                                ShipOption defaultOption = shipItem == null ? null : ShipOption.findDefaultOption(shipItem.getShipOptions());
                                if (defaultOption != null) {
                                    orderItem.setShipCarrierMethodId(defaultOption.getId());
                                }
                            }

                            // The estimate is queued inside the shipping callback, so it uses the
                            // carrier ids just assigned.
                            final Order order = Order.createOrder(orderItems, getCart().getCouponCodes(), shippingAddress, getCurrency().getCode(), getConfiguration().isOrderTesting());
                            ApiRequests.getPriceEstimate(order, pricesRequestTask, ActivityShipmentReview.this, new BatchCallback<PriceEstimateResponse>() {

                                @Override
                                public void onResponse(final PriceEstimateResponse response) {
                                    priceEstimateResponse = response;
                                }
                            });
                        }
                    });
                    pricesRequestTask.start();
                    ActivityShipmentReview.this.stop();
                }
            });
        }
    }

    /**
     * Clears the shipment views, then collects the SKUs of ShipItems whose option list is empty;
     * ShipItems with a null list are skipped. If any such SKUs exist, an alert names the affected
     * products and closes the screen, and no rows are built. Otherwise it builds all the rows and
     * refreshes the totals.
     */
    private void clearCaches() {
        shipmentContainer.removeAllViews();

        List<String> skusWithoutShipItems = new ArrayList<String>();
        for (final ShipItem shipItem : shipItems) {
            final List<ShipOption> shipOptions = shipItem.getShipOptions();
            if (shipOptions == null) {
                continue;
            }
            if (shipOptions.isEmpty()) {
                for (final String sku : shipItem.getSkus()) {
                    if (!skusWithoutShipItems.contains(sku)) {
                        skusWithoutShipItems.add(sku);
                    }
                }
            }
        }

        if (!skusWithoutShipItems.isEmpty()) {
            final StringBuilder sb = new StringBuilder();

            for (final CartItem cartItem : getCart().getItems()) {
                final String sku = cartItem.getProductVariant().getSku();
                // Checking the text built so far keeps each product name to one entry even when
                // several cart items share it.
                if (skusWithoutShipItems.contains(sku) && !sb.toString().contains(cartItem.getProductName())) {
                    sb.append(cartItem.getProductName()).append(",");
                }
            }

            if (sb.length() > 0) {
                // Drops the trailing comma; for example "Mug,Poster," becomes "Mug,Poster".
                sb.deleteCharAt(sb.length() - 1);
            }
            DialogFactory.showAlert(this, getString(R.string.shipping_price_error, sb.toString()), new AlertCallbacks.Listener() {
                @Override
                public void onClose(final boolean cancelled) {
                    ActivityShipmentReview.this.finish();
                }
            });
            return;
        }

        shipmentRows = new ArrayList<ActivityShipmentReview.ShipmentRow>();
        final int itemsNumber = shipItems.size();
        for (int i = 0; i < itemsNumber; i++) {
            addShipmentRow(shipItems.get(i), i, itemsNumber);
        }
        updatePhotoSources();
    }

    /**
     * Returns the shipping total. With one shipment and one order item, it is the price of the
     * option matching that item's carrier id. Otherwise it adds, for each row, the price of the
     * option matching its first order item; for example, rows at 4.99 and 7.50 give 12.49.
     */
    private double updateCountryAndCurrencyViews() {
        double amount = 0.0d;
        if (shipItems.size() == 1 && orderItems.size() == 1) {
            final ShipItem shipItem = shipItems.get(0);
            final OrderItem orderItem = orderItems.get(0);
            amount = ShipOption.findById(shipItem.getShipOptions(), orderItem.getShipCarrierMethodId()).getPrice().getPrice();
        } else {
            for (final ActivityShipmentReview.ShipmentRow row : shipmentRows) {
                final ShipItem shipItem = shipItems.get(row.position);
                // Every order item in a row gets the same id in addShipmentRow and
                // updateShippingMethod, so the first one stands for the whole row.
                amount += ShipOption.findById(shipItem.getShipOptions(), row.orderItems.get(0).getShipCarrierMethodId()).getPrice().getPrice();
            }
        }
        return amount;
    }

    /**
     * Recomputes and shows the totals. For example, with subtotal 20, shipping 5, tax 2 and
     * discount 10, the sum is 27, the total is 17 and the savings show 10. With a discount of 30,
     * the total clamps to 0 and the savings stay at the sum of 27.
     */
    private void updatePhotoSources() {
        final double tax = priceEstimateResponse.getTax().getPrice();
        final double shipping = updateCountryAndCurrencyViews();
        final double subtotal = getCart().getTotal();
        final double discountAmount = getCart().getDiscountAmount();
        double savings = tax + subtotal + shipping;
        double total = Math.max(0d, savings - discountAmount);
        // the savings shown never exceed the order sum
        if (total != 0d) {
            savings = discountAmount;
        }
        final Currency currency = getCurrency();
        itemsPriceView.setText(PriceFormatter.format(currency, subtotal));
        shippingPriceView.setText(PriceFormatter.format(currency, shipping));
        taxPriceView.setText(PriceFormatter.format(currency, tax));
        // The savings line is hidden when there is no discount.
        if (discountAmount != 0d) {
            couponSavingsView.setText("-" + PriceFormatter.format(currency, savings));
            findViewById(R.id.layout_coupon_savings).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_coupon_savings).setVisibility(View.GONE);
        }
        orderTotalView.setText(PriceFormatter.format(currency, total));
    }

    /**
     * Rebuilds order items from the current cart into a local list for the estimate, each with the
     * carrier method chosen for it; the orderItems field is left unchanged. The stored discount is
     * updated only when the response reports a coupon saving.
     */
    private void requestPriceEstimate() {
        final List<CartItem> items = getCart().getItems();
        final List<OrderItem> orderItems = new ArrayList<OrderItem>();
        for (int i = 0; i < items.size(); i++) {
            final CartItem cartItem = items.get(i);
            final String sku = cartItem.getProductVariant().getSku();
            // this.orderItems is read at cart index i, so it must be at least as long as the cart
            // and in the same order; setBatchListener keeps this by removing a row's cart items
            // and order items together.
            orderItems.add(new OrderItem(cartItem.getQuantity(), sku, cartItem.getTemplateName(), this.orderItems.get(i).getShipCarrierMethodId()));
        }
        final Order order = Order.createOrder(orderItems, getCart().getCouponCodes(), shippingAddress, getCurrency().getCode(), getConfiguration().isOrderTesting());
        ApiRequests.getPriceEstimate(order, this, new ApiCallback<PriceEstimateResponse>() {

            @Override
            public void onSuccess(final PriceEstimateResponse response) {
                priceEstimateResponse = response;
                final PriceInfo totalCouponSaving = response.getTotalCouponSaving();
                if (totalCouponSaving != null) {
                    getCart().setDiscountAmount(totalCouponSaving.getPrice());
                    saveCart();
                }
                updatePhotoSources();
            }
        });
    }

    @Override
    public String getTrackingName() {
        return "Shipment Review";
    }

    /**
     * Adds the reverse slide animation after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Delegates to onBackPressed so it gets the same slide animation.
     */
    public void onClickBack(View button) {
        onBackPressed();
    }

    /**
     * Reads the ShipmentRow from the button's tag and offers that shipment's options in a
     * single-choice dialog. A selection is logged under the category of the row's first product
     * and then passed to applyCoupon; cancelling does nothing.
     */
    public void onClickChangeShippingMethod(final View button) {
        final ActivityShipmentReview.ShipmentRow row = (ActivityShipmentReview.ShipmentRow) button.getTag();

        final SelectionDialogFragment<ShipOption> dialog = new SelectionDialogFragment<ShipOption>();
        dialog.setTitle(getString(R.string.choose_shipping_method));
        dialog.setItems(shipItems.get(row.position).getShipOptions());
        dialog.setViewFactory(new SelectionDialogFragment.ItemViewFactory<ShipOption>() {
            @Override
            public View createView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final ShipOption item) {
                final View view = layoutInflater.inflate(R.layout.item_dialog_single_choice, viewGroup, false);
                final TextView textView = (TextView) view.findViewById(R.id.item_text);
                textView.setText(item.getName());
                return view;
            }

            @Override
            public View createSeparatorView(final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
                return layoutInflater.inflate(R.layout.item_dialog_separator, viewGroup, false);
            }
        });

        dialog.setSelectionListener(new SelectionDialogFragment.SelectionListener<ShipOption>() {
            @Override
            public void onItemSelected(final int position, final ShipOption item) {
                final String itemName = item.getName();
                AnalyticsTracker2.trackEvent(ActivityShipmentReview.this, ProductUtils.getCategory(getConfiguration(), row.cartItems.get(0).getProductId()),
                            "Shipment method changed", itemName);
                // applyCoupon can wait for a server reply or a confirmation, so the row may change
                // only after this dialog is dismissed.
                applyCoupon(button, row, item);
                dialog.dismiss();
            }

            @Override
            public void onSelectionCanceled() {
            }
        });

        dialog.show(getSupportFragmentManager(), SelectionDialogFragment.class.getName());
    }

    public void onClickHelp(View button) {
        DialogFactory.showInfoDialog(this, getString(R.string.pop_up_shipment_review_page));
    }

    /**
     * Ignores double clicks and shows a toast when the cart is empty. Otherwise it builds a
     * ShipInfo with the address, subtotal, tax, shipping and coupons, hands orderItems over
     * through the CacheUtils static field, and opens the payment screen with the SHIP_INFO extra.
     */
    public void onClickPlaceOrder(View button) {
        if (AppUtils.isDoubleClick(button)) {
            return;
        }

        if (getCart().getItems().size() > 0) {
            final double tax = priceEstimateResponse.getTax().getPrice();
            final double shipping = updateCountryAndCurrencyViews();

            final ShipInfo shippingInfo = new ShipInfo();
            shippingInfo.setShipToAddress(shippingAddress);
            shippingInfo.setSubtotal(getCart().getTotal());
            shippingInfo.setTax(tax);
            shippingInfo.setShippingPrice(shipping);
            shippingInfo.setCouponCodes(getCart().getCouponCodes());
            final double discountAmount = getCart().getDiscountAmount();
            double totalWithoutCou = shippingInfo.getSubtotal() - discountAmount;
            double total = Math.max(0d, totalWithoutCou);
            // The discount is capped at the subtotal alone, not counting tax or shipping; for
            // example, subtotal 20 with discount 25 records 20, and discount 5 records 5.
            if (total == 0d) {
                shippingInfo.setDiscount(shippingInfo.getSubtotal());
            } else {
                shippingInfo.setDiscount(discountAmount);
            }
            CacheUtils.orderItems = orderItems;
            Intent intent = new Intent(this, ActivityPaymentMethod.class);
            intent.putExtra("SHIP_INFO", shippingInfo);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            Toast.makeText(this, R.string.shopping_cart_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After confirmation, logs the removal with the row's price text and its number of cart items,
     * and then removes the shipment through setBatchListener.
     */
    public void onClickRemoveItems(final View button) {
        final ActivityShipmentReview.ShipmentRow row = (ActivityShipmentReview.ShipmentRow) button.getTag();

        DialogFactory.showConfirmDialog(this, getString(R.string.are_you_sure), new ConfirmDialog.Listener() {
            @Override
            public void onResult(DialogResult result, boolean confirmed) {
                if (confirmed) {
                    final String category = ProductUtils.getCategory(getConfiguration(), row.cartItems.get(0).getProductId()).name();
                    AnalyticsTracker2.trackEvent(ActivityShipmentReview.this, category, "Shipment review item deleted",
                                row.priceView.getText().toString(), row.cartItems.size());
                    setBatchListener(row);
                }
            }
        });
    }

    /**
     * Sets up the price views and the thumbnail size, then resolves the shipping address and
     * builds orderItems from the cart.
     */
    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_shipment_review);
        if (getConfiguration().isShownCheckoutProgress()) {
            AppUtils.showCheckoutProgress(ActivityShipmentReview.this, R.id.view_dummy_title_separator, 3, 5);
        }

        imageSize = AppUtils.getScreenWidth(this) / 4;
        itemsPriceView = (TextView) findViewById(R.id.textview_items_price);
        shippingPriceView = (TextView) findViewById(R.id.textview_shipping_and_handling_price);
        taxPriceView = (TextView) findViewById(R.id.textview_tax_price);
        couponSavingsView = (TextView) findViewById(R.id.textview_coupon_savings);
        orderTotalView = (TextView) findViewById(R.id.textview_order_total_price);

        shipmentContainer = (LinearLayout) findViewById(R.id.shipment_review_container);

        int chosenAddressPosition = getIntent().getIntExtra("CHOSEN_ADDRESS", 0);
        final List<Address> addresses = AddressStorage.getAddresses(this);
        // The index must lie in [0, size). Otherwise finish() is called, but the rest of onCreate
        // still runs.
        if (addresses != null && addresses.size() > chosenAddressPosition && chosenAddressPosition >= 0) {
            shippingAddress = addresses.get(chosenAddressPosition);
        } else {
            logger.info("Failed getting address.");
            finish();
        }

        // One order item per cart item, in cart order; carrier ids are filled in once shipping
        // prices arrive.
        orderItems = new ArrayList<OrderItem>(getCart().getItems().size());
        for (final CartItem item : getCart().getItems()) {
            orderItems.add(new OrderItem(item.getQuantity(), item.getProductVariant().getSku(), item.getTemplateName()));
        }
    }

    /**
     * Clearing the flag makes the next onResume fetch shipping prices again.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        dataFetched = false;
    }

    /**
     * Cancels the pending price batch while the screen is paused; onResume fetches again if no
     * data was loaded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.cancel(pricesRequestTask);
    }

    /**
     * Fetches the data if needed, then tracks the screen view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSavedCurrency();
        trackScreen();
    }

    /**
     * One per shipment view and used as the tag of its buttons. position indexes shipItems,
     * orderItems and cartItems hold matching items in the same order, and priceView shows the
     * shipment's cost.
     */
    static class ShipmentRow {
        int position;
        List<OrderItem> orderItems;
        List<CartItem> cartItems;
        TextView priceView;

        public ShipmentRow(final int position, final TextView sumPriceView) {
            this.position = position;
            priceView = sumPriceView;
            orderItems = new ArrayList<OrderItem>();
            cartItems = new ArrayList<CartItem>();
        }
    }
}
