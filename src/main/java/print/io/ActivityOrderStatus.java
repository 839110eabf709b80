/*
 * Lets the user type an order id and checks it with the API before opening the order details
 * screen. A blank entry, or an id the server reports as invalid, shows a short toast instead of
 * navigating.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import print.io.beans.response.OrderDetailsResponse;

import unnamed.ApiClient;
import unnamed.StringUtils;
import unnamed.ApiCallback;
import unnamed.CommonUtils;

/**
 * Lets the user enter an order id and opens {@link ActivityOrderDetails} for it.<br>
 */
public class ActivityOrderStatus extends ActivitySideMenu {

    private EditText orderIdInput;

    @Override
    public String getTrackingName() {
        return "Order Status";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Hides the soft keyboard the order id field may have opened, then applies the slide-back
        // animation.
        CommonUtils.hideKeyboard(this, new View[]{orderIdInput});
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * Blank input is rejected before any request. Otherwise the response decides: for a valid
     * order, the details screen gets the id returned in the response, not the raw text typed.
     */
    public void onClickViewOrderStatus(View view) {
        String orderId = orderIdInput.getText().toString();

        if (StringUtils.isNotBlank(orderId)) {
            ApiClient.fetchOrderDetails(orderId, this, new ApiCallback<OrderDetailsResponse>() {
                @Override
                public void onResponse(OrderDetailsResponse result) {
                    if (result.isValidOrderId()) {
                        Intent intent = new Intent(ActivityOrderStatus.this, ActivityOrderDetails.class);
                        intent.putExtra("ORDER_ID", result.getId());
                        ActivityOrderStatus.this.startActivity(intent);
                    } else {
                        Toast.makeText(ActivityOrderStatus.this, R.string.no_orders_with_entered_order_id, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.order_id_cannot_be_empty, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        orderIdInput = (EditText) findViewById(R.id.edittext_order_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen();
    }
}
