/*
 * Shows the order-confirmation screen after checkout and records the completed order. On each
 * resume until data is loaded, getSavedCountry runs a background job that loads country and
 * currency. It then fetches shipping prices and the country list in one batch task. When both
 * arrive, getSavedCurrency renders one block per shipment, the totals and the ship-to address.
 * Only after rendering does updatePhotoSources log the transaction, save it to order history,
 * broadcast the event and empty the cart. The render must come first because the shipment rows are
 * built from the cart. Order id and ship info come from the launching intent, and dataLoaded keeps
 * the load from repeating.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.analytics.TransactionEvent;
import print.io.beans.Country;
import print.io.beans.OrderInfo;
import print.io.beans.ShipInfo;
import print.io.beans.cart.CartItem;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.ShipItem;
import print.io.beans.productvariants.ShipOption;
import print.io.beans.productvariants.ShippingPricesRequest;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.imageloader.MyImageView;
import print.io.piopublic.Screen;

import unnamed.BaseTask;
import unnamed.OrderHistory;
import unnamed.ProductNavigator;
import unnamed.AnalyticsTracker2;
import unnamed.PostOrderTask;
import unnamed.FormatUtils;
import unnamed.ApiClient;
import unnamed.BatchCallback;
import unnamed.DialogFactory;
import unnamed.StringUtils;
import unnamed.CacheUtils;
import unnamed.CommonUtils;
import unnamed.SdkLogger;
import unnamed.ImageLoader;

/**
 * Activity to display order completed screen after successful {@link print.io.beans.cart.CartItem} checkout on Place order.<br>
 */
public class ActivityOrderCompleted extends ActivitySideMenu {
    private static final SdkLogger logger = new SdkLogger(new Class<?>[]{ActivityOrderCompleted.class});

    private LinearLayout couponSavingsContainer;
    private TextView couponSavingsView;
    private TextView overallTotalView;

    private BaseTask       batchTask;
    /**
     * Filled by the shipping-prices callback; null until that call delivers a result, which
     * onFinish uses to detect a failed fetch.
     */
    private List<ShipItem> shipItems;
    private String         orderId;
    private ShipInfo       shipInfo;
    private TextView       shipToCityZipView;
    private TextView       shipToCountryView;
    private TextView       shipToLine1View;
    private TextView       shipToNameView;
    private TextView       shipToPhoneView;
    private LinearLayout        shipmentContainer;
    private List<Country>       countries;
    /**
     * Taken from CacheUtils; addShipmentView reads it by cart index, so it is expected to line up
     * index for index with the shopping cart items.
     */
    private List<OrderItem>     orderItems;
    private int                 itemImageSize;
    /**
     * Set only once both batch results arrived and the screen was rendered; onNewIntent clears it
     * so the next resume loads again.
     */
    private boolean             dataLoaded;

    /**
     * Builds the record saved to order history. The total is stored as an already formatted price
     * string in the current currency. The ordered time is the current wall-clock milliseconds,
     * which the past-orders screen later turns into a date.
     */
    private OrderInfo buildOrderInfo(List<ShipItem> shipItems) {
        OrderInfo orderInfo = new OrderInfo();

        orderInfo.setTotalPrice(FormatUtils.formatPrice(getCurrency(), shipInfo.getTotal()));
        orderInfo.setOrderId(orderId);
        orderInfo.setItems(shipItems);
        orderInfo.setShipToAddress(shipInfo.getShipToAddress());
        orderInfo.setDiscountAmount(shipInfo.getDiscount());
        orderInfo.setCouponCodes(shipInfo.getCouponCodes());
        orderInfo.setOrderedTime(System.currentTimeMillis());
        return orderInfo;
    }

    /**
     * Inflates one shipment block, fills it with the cart items whose SKU the shipment lists, and
     * sets the shipment's shipping cost.
     */
    private void addShipmentView(ShipItem shipItem, int shipmentIndex, int shipmentCount) {
        View shipmentItem = inflater.inflate(R.layout.list_order_item_review, shipmentContainer, false);
        LinearLayout itemsContainer = (LinearLayout) shipmentItem.findViewById(R.id.elements_container);
        TextView shipmentName = (TextView) shipmentItem.findViewById(R.id.textview_name);
        TextView shipmentCost = (TextView) shipmentItem.findViewById(R.id.textview_ship_cost);

        // The label gets a 1-based position and the total, so index 0 of 2 shipments is passed as
        // 1 and 2.
        shipmentName.setText(getResources().getString(R.string.shipment_1s_of_2s, shipmentIndex + 1, shipmentCount));
        // indexes of cart items already shown in this shipment
        List<Integer> inCart = new ArrayList<Integer>();

        // Each SKU is compared with every cart item not yet taken, so one SKU picks up all unused
        // cart items with that SKU. For example, SKUs [A, B] against cart [A, A, B] take indexes 0
        // and 1 for A, then 2 for B.
        for (String sku : shipItem.getSkus()) {
            for (int index = 0; index < getShoppingCart().getItems().size(); index++) {
                if (!inCart.contains(index)) {
                    CartItem cartItem = (CartItem) getShoppingCart().getItems().get(index);
                    if (sku.equals(cartItem.getProductVariant().getSku())) {
                        View item = inflater.inflate(R.layout.list_item_order_completed, itemsContainer, false);
                        MyImageView image = (MyImageView) item.findViewById(R.id.imageview_shopping_cart);
                        TextView productName = (TextView) item.findViewById(R.id.textview_item_name);
                        TextView price = (TextView) item.findViewById(R.id.textview_shopping_cart_price);

                        ImageLoader.display(this, cartItem.getProductImage(), image, 0, itemImageSize, null);
                        productName.setSingleLine();
                        productName.setText(cartItem.getProductName());
                        price.setSingleLine();
                        // The row shows the line total, unit price times quantity: a price of 4.50
                        // with quantity 3 is formatted as 13.50 in the current currency.
                        price.setText(FormatUtils.formatPrice(getCurrency(), cartItem.getPrice() * cartItem.getQuantity()));

                        item.setPadding(0, 5, 0, 5);
                        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        itemsContainer.addView(item);
                        inCart.add(index);
                    }
                }
            }
        }

        // The cost shown is that of the ship option whose id matches the carrier method of the
        // order item at the index of the first cart item matched here. This requires at least one
        // match in this shipment.
        ShipOption selectedShipOption = ShipOption.findById(shipItem.getShipOptions(), orderItems.get(inCart.get(0)).getShipCarrierMethodId());
        shipmentCost.setText(new StringBuilder("" + getString(R.string.ship_cost)).append(" ").append(selectedShipOption.getPrice().getFormattedPrice()).toString());
        shipmentContainer.addView(shipmentItem);
    }

    /**
     * Runs only while dataLoaded is false. Off the calling thread, it loads country and currency,
     * then batches the shipping-prices and countries requests. Rendering happens in onFinish once
     * both are present.
     */
    private void getSavedCountry() {
        if (!dataLoaded) {
            Runnable loadDataForCountry = new Runnable() {
                @Override
                public void run() {
                    start();
                    // Cancels any batch still running from an earlier resume before a new one
                    // replaces the field.
                    CommonUtils.cancelTask(batchTask);
                    boolean countryAvailable = loadCountryAndCurrency();

                    // Without a country and currency the shipping request cannot be built, so the
                    // job stops here. The dialog is skipped if the activity is no longer active.
                    if (!countryAvailable) {
                        stop();
                        if (isActive()) {
                            DialogFactory.showFetchErrorDialog(ActivityOrderCompleted.this);
                        }
                        return;
                    }

                    batchTask = new BaseTask(ActivityOrderCompleted.this) {
                        @Override
                        public void onFinish() {
                            // Both requests run in the same batch, so this is reached once. The
                            // screen is rendered only when shipping items and a non-empty country
                            // list both arrived; otherwise the failure is just logged.
                            if (shipItems == null || CommonUtils.isEmpty(countries)) {
                                logger.warn("Something was not fetched by batch API call.");
                            } else {
                                logger.info("Data fetched successfully.");
                                dataLoaded = true;
                                getSavedCurrency();
                            }
                        }

                        @Override
                        public void onStart() {
                            ActivityOrderCompleted.this.finish();
                        }
                    };

                    // The request is built from the current cart before it is emptied.
                    // updatePhotoSources clears the cart only after this data renders.
                    ShippingPricesRequest shippingPricesRequest = ShippingPricesRequest.create(getShoppingCart().getItems(), shipInfo.getShipToAddress(),
                            getCurrency().getCode(), getLanguage2());
                    ApiClient.getShippingPrices(shippingPricesRequest, batchTask, ActivityOrderCompleted.this,
                            new BatchCallback<ShippingPricesResponse>() {
                                @Override
                                public void onResult(ShippingPricesResponse result) {
                                    shipItems = result.getResult();
                                }
                            });

                    ApiClient.getCountries(batchTask, ActivityOrderCompleted.this, new BatchCallback<CountriesResponse>() {
                        @Override
                        public void onResult(CountriesResponse result) {
                            countries = result.getCountries();
                        }
                    });

                    // Both requests are registered on batchTask before it starts, so their
                    // callbacks fill the fields before onFinish checks them.
                    batchTask.start();
                    stop();

                }
            };
            CommonUtils.runAsync(loadDataForCountry);
        }
    }

    /**
     * Renders the loaded order, then runs the completion side effects. The order matters: shipment
     * rows read the cart, and updatePhotoSources empties it.
     */
    private void getSavedCurrency() {
        trackScreen();

        // Clearing first means a repeated load replaces the shipment blocks instead of appending
        // to them.
        shipmentContainer.removeAllViews();
        for (int i = 0; i < shipItems.size(); i++) {
            addShipmentView(shipItems.get(i), i, shipItems.size());
        }

        updateCountryAndCurrencyViews();
        clearCaches();
        updatePhotoSources();
    }

    /**
     * Fills the ship-to address block from shipInfo. The country name is looked up by code in the
     * fetched countries list and upper-cased, which is why rendering waits for that list.
     */
    private void clearCaches() {
        TextView shipToView = (TextView) findViewById(R.id.textview_ship_to);
        shipToView.setText(new StringBuilder("" + getString(R.string.ship_to)).append(":").toString());

        Address address = shipInfo.getShipToAddress();

        shipToNameView.setText(FormatUtils.formatFullName(address.getFirstName(), address.getLastName()));
        shipToLine1View.setText(address.getLine1());
        shipToCityZipView.setText(FormatUtils.formatCityLine(address.getCity(), address.getState(), address.getPostalCode()));
        shipToCountryView.setText(StringUtils.toUpperCase(Country.findByCode(countries, address.getCountryCode()).getName()));
        shipToPhoneView.setText(address.getPhone());
    }

    /**
     * Shows the coupon row only for a non-zero discount, prefixed with a minus sign: a discount of
     * 5 shows as "-" plus 5 formatted. With no discount the row keeps its layout visibility.
     */
    private void updateCountryAndCurrencyViews() {
        double discount = shipInfo.getDiscount();
        if (discount != 0) {
            couponSavingsContainer.setVisibility(View.VISIBLE);
            couponSavingsView.setText("-" + FormatUtils.formatPrice(getCurrency(), discount));
        }

        overallTotalView.setText(FormatUtils.formatPrice(getCurrency(), shipInfo.getTotal()));
        ((TextView) findViewById(R.id.textview_order_number)).setText(orderId);

    }

    /**
     * Completion side effects. Analytics gets a transaction with the order id, total as revenue,
     * currency code, recipe id as affiliation and coupon codes. The order is then saved to
     * OrderHistory, which the past-orders screen reads.
     */
    private void updatePhotoSources() {

        TransactionEvent data = new TransactionEvent();
        data.setTransactionId(orderId);
        data.setTransactionRevenue(shipInfo.getTotal());
        data.setCurrencyCode(getCurrency().getCode());
        data.setTransactionAffiliation(getPIOConfig().getRecipeID());
        data.setCouponCodes(shipInfo.getCouponCodes());
        AnalyticsTracker2.trackTransaction(ActivityOrderCompleted.this, data);

        OrderHistory.saveOrder(ActivityOrderCompleted.this, buildOrderInfo(shipItems));
        // Local broadcast with action PIO_SDK_EVENTS and TYPE ORDER_COMPLETED, seen only by
        // receivers registered with LocalBroadcastManager in this process.
        Intent intent = new Intent("PIO_SDK_EVENTS");
        intent.putExtra("TYPE", "ORDER_COMPLETED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // The cart is emptied and listeners notified, then the post-order task runs in the
        // background and the cart badge is refreshed.
        getShoppingCart().clear();
        notifyCartChanged();

        CommonUtils.runAsync(new PostOrderTask(this));
        updateCartBadge();
    }

    @Override
    public String getTrackingName() {
        return "Order Completed";
    }

    @Override
    protected boolean shouldShowSideMenu() {
        return true;
    }

    @Override
    protected void onCountryOrCurrencyChanged() {
        super.onCountryOrCurrencyChanged();

        CommonUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                start();
                boolean available = loadCountryAndCurrency();
                stop();
                if (!available) {
                    DialogFactory.showFetchErrorDialog(ActivityOrderCompleted.this);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 49153 with RESULT_OK is handled. It returns to the shopping cart,
        // reusing an existing instance and closing activities above it.
        if (requestCode == 49153) {
            if (resultCode == Activity.RESULT_OK) {

                Intent intent = new Intent(this, ActivityShoppingCart.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not pop to the checkout screens; it behaves like the Continue Shopping button.
        onClickContinueShopping(null);
    }

    /**
     * In demo mode this exits the SDK. Otherwise it opens the products screen for the configured
     * screen version, clears the activities above it, slides in from the left and finishes this
     * screen.
     */
    public void onClickContinueShopping(View view) {
        if (getPIOConfig().isSdkDemo()) {
            onClickExitSDK(view);
        } else {
            Intent intent = new Intent(this, ProductNavigator.getProductsActivityClass(getPIOConfig().getProductsScreenVersion()));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /** Handles Help button click. Shows Help dialog. */
    public void onClickHelp(View view) {
        DialogFactory.showPromptMessageDialog(this, getString(R.string.pop_up_order_completed));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_completed);

        if (getPIOConfig().isShownCheckoutProgress()) {
            CommonUtils.adjustViewMargins(this, R.id.view_dummy_title_separator, 5, 5);
        }

        // Item thumbnails are a quarter of the screen width: 1080 px gives 270 px.
        itemImageSize = CommonUtils.getScreenWidth(this) / 4;

        if (getPIOConfig().isThreeButtonsBarStyle()) {
            View backIcon = findViewById(R.id.layout_back_button);
            backIcon.setOnClickListener(this);
            backIcon.setVisibility(View.VISIBLE);
        }

        if (getPIOConfig().isSideMenuEnabled()) {
            View menuButton;
            // The menu button shown depends on whether the side menu is configured on the right or
            // the left.
            if (getPIOConfig().isRightSideMenu()) {
                menuButton = findViewById(R.id.imageview_menu_right);
            } else {
                menuButton = findViewById(R.id.imageview_menu);
            }
            menuButton.setOnClickListener(this);
            menuButton.setVisibility(View.VISIBLE);
        }

        // A configured vendor logo is drawn above the thank-you title.
        Integer vendorLogo = getPIOConfig().getVendorLogoOnScreen(Screen.ORDER_COMPLETED);
        if (vendorLogo != null) {
            TextView title = (TextView) findViewById(R.id.textview_thanks);
            title.setCompoundDrawablesWithIntrinsicBounds(0, vendorLogo, 0, 0);
        }

        // In demo mode the continue button is relabelled Close, matching onClickContinueShopping
        // exiting the SDK there.
        if (getPIOConfig().isSdkDemo()) {
            Button closeButton = (Button) findViewById(R.id.button_continue_shopping);
            closeButton.setText(getResources().getString(R.string.close));
        }

        View shipToAddressView = findViewById(R.id.layout_included_address);
        shipToNameView = (TextView) shipToAddressView.findViewById(R.id.textview_name);
        shipToLine1View = (TextView) shipToAddressView.findViewById(R.id.textview_address);
        shipToCityZipView = (TextView) shipToAddressView.findViewById(R.id.textview_city_zip);
        shipToCountryView = (TextView) shipToAddressView.findViewById(R.id.textview_country);
        shipToPhoneView = (TextView) shipToAddressView.findViewById(R.id.textview_shipping_number);

        couponSavingsContainer = (LinearLayout) findViewById(R.id.linearlayout_container_coupon_savings);
        couponSavingsView = (TextView) findViewById(R.id.textview_coupon_savings);
        overallTotalView = (TextView) findViewById(R.id.textview_overall);
        shipmentContainer = (LinearLayout) findViewById(R.id.shipment_review_container);

        // The shared layout's forward arrow and separator are hidden on this screen.
        findViewById(R.id.imageview_forward).setVisibility(View.GONE);
        findViewById(R.id.view_dummy_separator).setVisibility(View.GONE);

        Intent intent = getIntent();
        // Order id and ship info come from the launching intent (a new intent replaces them); with
        // neither extra, shipInfo stays null and the later loading steps fail.
        if (intent != null) {
            orderId = intent.getStringExtra("ORDER_ID");
            shipInfo = (ShipInfo) intent.getParcelableExtra("SHIP_INFO");
        }
        orderItems = CacheUtils.orderItems;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the order shown and clears dataLoaded, so the following onResume fetches and
        // renders the new order.
        orderId = intent.getStringExtra("ORDER_ID");
        shipInfo = (ShipInfo) intent.getParcelableExtra("SHIP_INFO");
        dataLoaded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels the pending batch so its callbacks do not render while the screen is paused;
        // onResume starts it again because dataLoaded is still false.
        CommonUtils.cancelTask(batchTask);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getSavedCountry();
    }
}
