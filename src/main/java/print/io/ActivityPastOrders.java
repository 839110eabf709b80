/*
 * Lists orders saved locally in OrderHistory, which the order-completed screen writes, as a table.
 * Each order has a date, id, total and a separator row. On first resume the history is read once
 * and either the table or a no-past-orders view is shown. Each row carries its order id as a tag,
 * and the shared click listener opens ActivityOrderDetails with that id.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import print.io.beans.OrderInfo;

import unnamed.OrderHistory;
import unnamed.CommonUtils;

/**
 * Shows past orders as a table of orders; a click on one order opens
 * {@link ActivityOrderDetails}
 */
public class ActivityPastOrders extends ActivitySideMenu {
    private TableLayout ordersTable;

    /**
     * Set after the first build so later resumes do not add the same rows again; the table
     * reflects the history as read on that first resume.
     */
    private boolean ordersLoaded;

    private View.OnClickListener orderClickListener;

    private static View createSeparatorView(LayoutInflater inflater, LinearLayout container) {
        return inflater.inflate(R.layout.item_order_item_separator, container, false);
    }

    /**
     * Fills one order row. Only when a listener is given does the row get a forward arrow, the
     * order id as its tag and the click handler. With null it is display-only.
     */
    private static View createOrderView(LayoutInflater inflater, LinearLayout container, String time, String orderId, String orderTotal,
                                        View.OnClickListener onClickListener) {
        View view = inflater.inflate(R.layout.item_order, container, false);

        ((TextView) view.findViewById(R.id.textview_order_id)).setText(orderId);
        ((TextView) view.findViewById(R.id.textview_order_total)).setText(orderTotal);
        ((TextView) view.findViewById(R.id.textview_order_date)).setText(time);

        if (onClickListener != null) {
            view.findViewById(R.id.imageview_forward).setVisibility(View.VISIBLE);
            view.setTag(orderId);
            view.setOnClickListener(onClickListener);
        }
        return view;
    }

    @Override
    public String getTrackingName() {
        return "Past Orders";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View view) {
        onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_orders);

        ordersTable = (TableLayout) findViewById(R.id.order_items_container);
        // One listener serves every row; it reads the order id from the clicked view's tag set in
        // createOrderView.
        orderClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityPastOrders.this, ActivityOrderDetails.class);
                intent.putExtra("ORDER_ID", v.getTag().toString());
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!ordersLoaded) {
            List<OrderInfo> orders = OrderHistory.getOrders(this);
            if (CommonUtils.isNotEmpty(orders)) {
                findViewById(R.id.view_orders_table).setVisibility(View.VISIBLE);
                // Dates use the device's locale-dependent date format, applied to the saved
                // millisecond order time.
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);

                for (OrderInfo order : orders) {
                    String date = dateFormat.format(new Date(order.getOrderedTime()));

                    View view = createOrderView(inflater, ordersTable, date, order.getOrderId(), order.getTotalPrice(), orderClickListener);
                    ordersTable.addView(view);
                    // A separator row follows every order row, including the last.
                    ordersTable.addView(createSeparatorView(inflater, ordersTable));
                }
            } else {
                // With no saved orders, the empty-state view is shown instead of the table.
                findViewById(R.id.view_no_past_orders).setVisibility(View.VISIBLE);
            }
            ordersLoaded = true;
        }
        trackScreen();
    }
}
