/*
 * Takes payment for the cart and places the order. onCreate reads SHIP_INFO from the intent and
 * the order items from CacheUtils, fills the expiry spinners, shows the PayPal, card or zero-total
 * controls, and starts the image upload at once. Every payment path ends in placeOrder: the card
 * path after local checks and Braintree encryption, PayPal after the server validates the
 * PaymentActivity result, and zero-total after a confirm dialog. placeOrder waits for the shared
 * upload task, builds the Order, and on success moves to the completed screen.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.braintreegateway.encryption.Braintree;
import com.braintreegateway.encryption.BraintreeEncryptionException;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import print.io.beans.ShipInfo;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.Payment;
import print.io.beans.response.PaymentValidationResponse;
import print.io.beans.response.PlaceOrderResponse;
import print.io.piopublic.PaymentOptionType;

import unnamed.ApiCallback;
import unnamed.AppUtils;
import unnamed.CacheUtils;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.DialogResult;
import unnamed.ImageUploadTask;
import unnamed.MonthListAdapter;
import unnamed.PriceFormatter;
import unnamed.PrintIoApi;

/**
 * Payment: PayPal or a card, as the config offers them (an order with nothing to pay is placed
 * without either). Once paid, it waits for the upload of the order's images, places the order and
 * opens the order completed screen with ORDER_ID and SHIP_INFO.
 */
public class ActivityPaymentMethod extends ActivitySideMenu {

    /**
     * Request code for the PayPal PaymentActivity, so that onActivityResult can tell its result
     * apart from others.
     */
    private static final int PAYPAL_REQUEST = 49160;

    private ShipInfo shipInfo;
    private List<OrderItem> orderItems;
    private TextView statusText;
    private EditText cardNumberField;
    private EditText cvcField;
    private Spinner monthSpinner;
    private Spinner yearSpinner;

    @Override
    public String getTrackingName() {
        return "Payment Method";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        if (getPIOConfig().isShownCheckoutProgress()) {
            AppUtils.showCheckoutProgress(this, R.id.view_dummy_title_separator, 4, 5);
        }
        shipInfo = getIntent().getParcelableExtra("SHIP_INFO");
        // A shared static list, handed to the upload task together with the cart items.
        orderItems = CacheUtils.orderItems;

        statusText = (TextView) findViewById(R.id.payment_finalized_message);
        cardNumberField = (EditText) findViewById(R.id.edittext_card_number);
        cvcField = (EditText) findViewById(R.id.edittext_cvc);
        monthSpinner = (Spinner) findViewById(R.id.spinner_expiration_month);
        yearSpinner = (Spinner) findViewById(R.id.spinner_expiration_year);
        monthSpinner.setAdapter(new MonthListAdapter(this));
        List<String> years = new ArrayList<String>();
        // Offers the current year and the next 14. No earlier year can be picked, so the later
        // expiry check only needs to look at the month within the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 15; i++) {
            years.add(Integer.toString(year + i));
        }
        yearSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, years));

        ((TextView) findViewById(R.id.textview_order_total_price)).setText(PriceFormatter.format(getCurrency(), shipInfo.getTotal()));
        // An exact comparison with 0 selects the zero-total layout. Any other total shows only the
        // payment methods the config offers.
        boolean zeroTotal = shipInfo.getTotal() == 0;
        List<PaymentOptionType> options = getPIOConfig().getPaymentOptions();
        AppUtils.setVisible(!zeroTotal && options.contains(PaymentOptionType.PAYPAL), findViewById(R.id.linearlayout_paypal));
        AppUtils.setVisible(!zeroTotal && options.contains(PaymentOptionType.CREDIT_CARD), findViewById(R.id.linearlayout_credit_card));
        AppUtils.setVisible(zeroTotal, findViewById(R.id.layout_place_order_zero_total));

        // Images uploaded before keep their URLs in the cart, so only new ones are sent again.
        startUpload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen();
    }

    private void startUpload() {
        // CacheUtils keeps this task, and placeOrder later takes it with getUploadTask. So an
        // upload must have been started before any payment path reaches placeOrder.
        CacheUtils.start(new ImageUploadTask(getApplicationContext(), getShoppingCart().getItems(), orderItems));
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    public void onClickHelp(View view) {
        DialogFactory.showInfoDialog(this, getString(R.string.pop_up_payment_default));
    }

    public void onClickPayPal(View view) {
        // The total is rounded half up to two decimals for the PayPal amount, for example 12.345
        // becomes 12.35.
        PayPalPayment payment = new PayPalPayment(BigDecimal.valueOf(shipInfo.getTotal()).setScale(2, RoundingMode.HALF_UP),
                getCurrency().getCode(), getPIOConfig().getPartnerName(), PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        startActivityForResult(intent, PAYPAL_REQUEST);
        trackEvent("Pay with PayPal");
    }

    public void onClickCreditCard(View view) {
        View cardData = findViewById(R.id.layout_credit_card_data_container);
        // Toggles the card form: it is shown when it was hidden and hidden when it was shown.
        AppUtils.setVisible(!cardData.isShown(), cardData);
    }

    /** A card is checked as the form has it, then sealed by the card processor, which may decline it. */
    public void onClickPlaceOrder(View view) {
        // Spaces and dashes are removed first, so "1234 5678-9012 3456" becomes 16 digits and
        // passes the 12-to-19-digit check.
        String number = cardNumberField.getText().toString().replaceAll("[ -]", "");
        if (!number.matches("\\d{12,19}")) {
            showError(getString(R.string.enter_payment_info), cardNumberField);
            return;
        }
        // Spinner position 0 becomes month 1.
        int month = monthSpinner.getSelectedItemPosition() + 1;
        int year = Integer.parseInt((String) yearSpinner.getSelectedItem());
        Calendar now = Calendar.getInstance();
        // Only the current year needs a month check. Calendar.MONTH is zero-based, hence the + 1.
        // In March (MONTH 2), month 2 of this year is rejected and month 3 is accepted.
        if (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1) {
            showError(getString(R.string.exp_month_not_valid), monthSpinner);
            return;
        }
        String cvc = cvcField.getText().toString();
        if (!cvc.matches("\\d{3,4}")) {
            showError(getString(R.string.enter_cvc), cvcField);
            return;
        }
        // Each field is encrypted separately with the config key. The expiry goes as MM/YYYY, so
        // month 3 of 2030 becomes "03/2030".
        Braintree braintree = new Braintree(getPIOConfig().getBraintreeEncryptionKey());
        try {
            placeOrder(new Payment(null, braintree.encrypt(number), braintree.encrypt(String.format("%02d/%d", month, year)),
                    braintree.encrypt(cvc), shipInfo.getTotal(), getCurrency().getCode()));
        } catch (BraintreeEncryptionException e) {
            // When encryption fails, nothing is placed and the user sees the verification error.
            DialogFactory.showMessageDialog(this, getString(R.string.payment_verification_error_message));
        }
        // Comes after the try block, so the event is tracked whether or not encryption succeeded.
        trackEvent("Pay with card");
    }

    public void onClickPlaceOrderZeroTotal(View view) {
        DialogFactory.showConfirmDialog(this, getString(R.string.dialog_zero_dollar_payment), new ConfirmDialog.Listener() {
            @Override
            public void onResult(DialogResult result, boolean confirmed) {
                if (confirmed) {
                    // The payment is built from the currency code alone, with no PayPal id or card
                    // data.
                    placeOrder(new Payment(getCurrency().getCode()));
                }
            }
        });
    }

    private void showError(String message, View field) {
        DialogFactory.showMessageDialog(this, message);
        // Focus moves to the field that failed the check, so the user can correct it.
        field.requestFocus();
    }

    /** A PayPal payment is verified with the server before the order is placed. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PAYPAL_REQUEST) {
            return;
        }
        // A cancelled result, a null intent and a missing confirmation all end in the cancelled
        // message.
        final PaymentConfirmation confirmation = resultCode == RESULT_OK && data != null
                ? (PaymentConfirmation) data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION) : null;
        if (confirmation == null) {
            DialogFactory.showMessageDialog(this, getString(R.string.cancelled_pay_pal));
            return;
        }
        // This start() is paired with the stop() at the top of onSuccess.
        start();
        setStatus(R.string.verifying_payment);
        PrintIoApi.getPaymentValidation(confirmation.getPaymentId(), getPIOConfig().getPayPalClientId(), this,
                new ApiCallback<PaymentValidationResponse>() {
                    @Override
                    public void onSuccess(PaymentValidationResponse response) {
                        stop();
                        if (response.isHadError()) {
                            // 0 hides the status text before the error dialog shows.
                            setStatus(0);
                            DialogFactory.showMessageDialog(ActivityPaymentMethod.this, getString(R.string.payment_verification_error_message));
                        } else {
                            // Carries the PayPal payment id and leaves the three card fields null.
                            placeOrder(new Payment(confirmation.getPaymentId(), null, null, null, shipInfo.getTotal(), getCurrency().getCode()));
                        }
                    }
                });
    }

    /**
     * 0 means no message: the text view is hidden and its text left unchanged. Any other id shows
     * that string.
     */
    private void setStatus(int messageId) {
        AppUtils.setVisible(messageId != 0, statusText);
        if (messageId != 0) {
            statusText.setText(messageId);
        }
    }

    /** Waits off the UI thread for the images; a failed upload is started again for the next try. */
    private void placeOrder(final Payment payment) {
        start();
        setStatus(R.string.placing_order);
        // Read on the UI thread before the background work starts, so the Runnable waits on the
        // task that was current when ordering began.
        final ImageUploadTask upload = CacheUtils.getUploadTask();
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<OrderItem> uploaded = null;
                try {
                    // Blocks the background thread until the upload ends. Any exception, whether
                    // cancellation or failure, leaves the list null.
                    uploaded = upload.get();
                } catch (Exception e) {
                    // cancelled or failed: no images
                }
                final List<OrderItem> items = uploaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts a fresh upload, so a retry has a task to wait on, then shows the
                        // ordering error.
                        if (items == null) {
                            stop();
                            setStatus(0);
                            startUpload();
                            DialogFactory.showMessageDialog(ActivityPaymentMethod.this, getString(R.string.error_ordering_product));
                            return;
                        }
                        // Built back on the UI thread from the uploaded items, with the coupons,
                        // address, currency and test flag from the config.
                        Order order = Order.createOrder(items, shipInfo.getCouponCodes(), shipInfo.getShipToAddress(),
                                getCurrency().getCode(), getPIOConfig().isOrderTesting());
                        order.setPayment(payment);
                        PrintIoApi.placeOrder(order, ActivityPaymentMethod.this, new ApiCallback<PlaceOrderResponse>() {
                            @Override
                            public void onSuccess(PlaceOrderResponse response) {
                                stop();
                                setStatus(0);
                                if (response.isHadError()) {
                                    // Shows the first server error when the response has an error
                                    // list, otherwise the generic ordering error.
                                    DialogFactory.showMessageDialog(ActivityPaymentMethod.this, response.getErrors() != null
                                            ? response.getErrors().get(0).getErrorMessage() : getString(R.string.error_ordering_product));
                                    return;
                                }
                                Intent intent = new Intent(ActivityPaymentMethod.this, ActivityOrderCompleted.class);
                                intent.putExtra("ORDER_ID", response.getId());
                                // The completed screen reads ORDER_ID and SHIP_INFO. finish()
                                // takes payment off the back stack, so Back does not return here.
                                intent.putExtra("SHIP_INFO", shipInfo);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }
}
