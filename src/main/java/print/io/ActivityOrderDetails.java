/*
 * Shows one order's details fetched from the API by the id in the intent. On resume, while
 * dataLoaded is false, a background job runs a one-request batch task. When the task finishes, the
 * order id, formatted total and a table row per item are rendered. Pausing cancels the task. A new
 * intent or a country/currency change clears dataLoaded, so the next resume reloads.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import print.io.beans.response.OrderDetailsResponse;

import unnamed.ApiClient;
import unnamed.BatchCallback;
import unnamed.DialogFactory;
import unnamed.BaseTask;
import unnamed.CommonUtils;
import unnamed.SdkLogger;

/**
 * Shows the details of one order.<br>
 */
public class ActivityOrderDetails extends ActivitySideMenu {
    private static final SdkLogger logger = new SdkLogger(new Class<?>[]{ActivityOrderDetails.class});

    private TextView orderTotalView;
    private TableLayout itemsContainer;

    private BaseTask        batchTask;
    private String          orderId;
    private OrderDetailsResponse   orderDetails;
    private boolean         dataLoaded;
    private TextView        orderIdView;

    /**
     * Inflates one table row for an item with name, formatted price, status text and quantity. The
     * quantity is converted with Integer.toString because setText with an int would be read as a
     * resource id.
     */
    private static View createItemView(LayoutInflater inflater, LinearLayout container, OrderDetailsResponse.OrderItem orderItem) {
        View view = inflater.inflate(R.layout.item_order_item, container, false);

        ((TextView) view.findViewById(R.id.textview_product_name)).setText(orderItem.getProductName());
        ((TextView) view.findViewById(R.id.textview_order_price)).setText(orderItem.getPrice().getFormattedPrice());
        ((TextView) view.findViewById(R.id.textview_order_status)).setText(orderItem.getStatus());
        ((TextView) view.findViewById(R.id.textview_quantity)).setText(Integer.toString(orderItem.getQuantity()));
        return view;
    }

    /**
     * Fetches the order for orderId unless it is already loaded. The job cancels any earlier
     * batch, then registers the details request on a new one and starts it.
     */
    private void getSavedCountry() {
        if (!dataLoaded) {
            Runnable loadDataForCountry = new Runnable() {
                @Override
                public void run() {
                    start();
                    CommonUtils.cancelTask(batchTask);
                    batchTask = new BaseTask(ActivityOrderDetails.this) {
                        @Override
                        public void onFinish() {
                            // A missing response or one whose order id is reported invalid counts
                            // as failure and shows the fetch-error dialog. Only a valid order
                            // marks the data loaded and renders it.
                            if (orderDetails == null || !orderDetails.isValidOrderId()) {
                                DialogFactory.showFetchErrorDialog(ActivityOrderDetails.this);
                                logger.warn("Something was not fetched by batch API call.");
                            } else {
                                logger.info("Data fetched successfully.");
                                dataLoaded = true;
                                getSavedCurrency();
                            }
                        }

                        @Override
                        public void onStart() {
                            ActivityOrderDetails.this.finish();
                        }
                    };

                    ApiClient.getOrderDetails(orderId, batchTask, ActivityOrderDetails.this, new BatchCallback<OrderDetailsResponse>() {
                        @Override
                        public void onResult(OrderDetailsResponse result) {
                            // The callback only stores the response; onFinish decides whether it
                            // is usable.
                            orderDetails = result;
                        }
                    });
                    batchTask.start();
                    stop();
                }
            };
            CommonUtils.runAsync(loadDataForCountry);
        }
    }

    /**
     * The table is cleared first, so a reload lists the items once.
     */
    private void getSavedCurrency() {
        orderIdView.setText(orderDetails.getId());
        orderTotalView.setText(orderDetails.getTotal().getFormattedPrice());
        itemsContainer.removeAllViews();
        for (OrderDetailsResponse.OrderItem orderItem : orderDetails.getItems()) {
            View view = createItemView(inflater, itemsContainer, orderItem);
            itemsContainer.addView(view);
        }
    }

    @Override
    public String getTrackingName() {
        return "Order Details";
    }

    @Override
    protected void onCountryOrCurrencyChanged() {
        super.onCountryOrCurrencyChanged();

        // Only marks the data stale; the order is fetched again on the next onResume, not
        // immediately.
        dataLoaded = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The slide animation is applied after the default back handling finishes the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View view) {
        onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        orderIdView = (TextView) findViewById(R.id.textview_order_id);
        orderTotalView = (TextView) findViewById(R.id.textview_order_total);
        itemsContainer = (TableLayout) findViewById(R.id.order_items_container);
        // The order id comes from the launching intent, as sent by the order-status and
        // past-orders screens.
        orderId = getIntent().getStringExtra("ORDER_ID");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        orderId = intent.getStringExtra("ORDER_ID");
        // A reused instance switches to the new order id and reloads it on the following resume.
        dataLoaded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels an in-flight fetch; since dataLoaded stays false, onResume starts it again.
        CommonUtils.cancelTask(batchTask);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getSavedCountry();
        trackScreen();
    }
}
