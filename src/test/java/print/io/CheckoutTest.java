/*
 * Exercises the cart, address, shipment review, payment and order screens under Robolectric
 * against the server of StandInRule. item seeds the shared cart with a one-image design. toReview
 * and toPayment then walk it forward, opening each next activity from the intent the previous one
 * started. Prices and dialogs may appear later, so tests poll them with until rather than reading
 * them once. Cart contents, payment flags, the PayPal client id and the S3 properties live in
 * static or process-wide state, which emptyCart and unpaid reset around each test.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Ui.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braintreegateway.encryption.Braintree;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import print.io.analytics.impl.GoogleAnalyticsTracker;
import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.ProductVariant;
import print.io.piopublic.ProductType;
import standin.StandInRule;
import standin.Ui;
import unnamed.AddressStorage;
import unnamed.AlertCallbacks;
import unnamed.CartStore;
import unnamed.OrderHistory;
import unnamed.SelectionDialogFragment;

/** The cart, the shipping address, the shipment review, payment and the completed order, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyCart() {
        // CartStore's cart outlives a test, so items and coupons left by another test are cleared
        // first.
        CartStore.getCart(context).removeAllItems();
        CartStore.getCart(context).removeCoupons();
        // System properties are process-wide, so these keys are set for each test and cleared in
        // unpaid.
        System.setProperty("printfest.s3.accessKey", "test-access");
        System.setProperty("printfest.s3.secretKey", "test-secret");
    }

    @After
    public void unpaid() {
        // Both payment flags are static and a paid test sets them, so they are reset after every
        // test.
        PaymentActivity.setPaid(false);
        Braintree.setPaid(false);
        PIO.getRestoredPIOConfig(context).setPayPalClientId(null);
        System.clearProperty("printfest.s3.accessKey");
        System.clearProperty("printfest.s3.secretKey");
    }

    /** A one-photo design of a product, priced at 1 until the screens price it, put in the cart. */
    public static CartItem item(int productId, String name, String sku) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), sku + ".jpg");
        // Only the path of this three-byte file is used; the design points its photo at it.
        Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
        ProductBuildOption option = new ProductBuildOption(new JSONObject(
                "{Name:'Single',SpaceResponses:[{Id:'s1',Layers:[{Id:'l1',Type:'Image',ZIndex:1,X2:300,Y2:300}]}]}"));
        CustomizeProduct design = new CustomizeProduct(option);
        LayerImageContainer container = new LayerImageContainer();
        container.photoData = new GenericPhoto(photo.getPath(), photo.getPath(), 300, 300, false, 0);
        design.getSpaces().get(0).getLayers().get(0).setContainer(container);
        // Product and variant come from minimal JSON holding only the id, name and SKU.
        Product product = new Product(new JSONObject("{Id:" + productId + ",Name:'" + name + "'}"));
        ProductVariant variant = new ProductVariant(new JSONObject("{Sku:'" + sku + "',Options:[]}"));
        CartItem item = new CartItem(product, variant, design, -2, null, 1, 1, 1);
        // Added to the shared cart and saved as a snapshot, so a screen opened afterwards finds
        // the item.
        CartStore.getCart(context).addItem(item);
        CartStore.saveCartSnapshot(context);
        return item;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; the intent can be one that
        // another screen started.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    private static String dialogText() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts. Once it is dismissed, this returns "" even if an older
        // dialog is still showing.
        return dialog == null || !dialog.isShowing() ? "" : Ui.text(dialog.getWindow().getDecorView());
    }

    private ActivityShoppingCart cartWithCoupon(String coupon) throws Exception {
        ActivityShoppingCart cart = open(ActivityShoppingCart.class);
        // Waits for the total of the two seeded items, 34.99 + 49.99, before applying the code.
        until(() -> text(cart, R.id.textview_price).equals("$84.98"));
        cart.onClickPromoCode(null);
        ((EditText) cart.findViewById(R.id.edittext_coupon)).setText(coupon);
        cart.onClickApplyCoupon(null);
        // Returns once any dialog shows, whether it accepts or refuses the code.
        until(() -> !dialogText().isEmpty());
        return cart;
    }

    @Test
    public void validCouponGivesTheStandInsDiscountedTotal() throws Exception {
        item(57, "Phone Cases", "CASE-7-TOUGH");
        item(43, "Canvas Wraps", "CANVAS-12X12-IMG");
        ActivityShoppingCart cart = cartWithCoupon("WELCOME10");

        // 34.99 + 49.99 less 10%, as the stand-in estimates it
        assertTrue(dialogText(), dialogText().contains("$8.50"));
        // 10% of 84.98 is 8.498, shown as 8.50, and 84.98 - 8.50 leaves 76.48.
        assertEquals("$76.48", text(cart, R.id.textview_price));
        assertEquals(Arrays.asList("WELCOME10"), CartStore.getCart(context).getCouponCodes());

        // the same code typed again in other letters counts once
        ((EditText) cart.findViewById(R.id.edittext_coupon)).setText("welcome10");
        cart.onClickApplyCoupon(null);
        // The lower-case code is stored as a second entry, so the wait is on two codes. Only the
        // unchanged total shows that the discount is not applied twice.
        until(() -> CartStore.getCart(context).getCouponCodes().size() == 2);
        assertEquals("$76.48", text(cart, R.id.textview_price));
    }

    @Test
    public void itemNoLongerSoldIsRemovedWhenTheCartIsPriced() throws Exception {
        item(57, "Phone Cases", "CASE-7-TOUGH");
        // This variant is not sold and is dropped when the cart is priced, leaving 34.99 and a
        // toast.
        item(57, "Phone Cases", "CASE-3-GONE");
        ActivityShoppingCart cart = open(ActivityShoppingCart.class);
        until(() -> text(cart, R.id.textview_price).equals("$34.99"));
        assertEquals(context.getString(R.string.error_some_items_were_removed_from_shopping_cart), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CartStore.getCart(context).getItems().size());
    }

    @Test
    public void unknownCouponIsRefusedAndTheTotalStays() throws Exception {
        item(57, "Phone Cases", "CASE-7-TOUGH");
        item(43, "Canvas Wraps", "CANVAS-12X12-IMG");
        ActivityShoppingCart cart = cartWithCoupon("NOSUCHCODE");

        assertTrue(dialogText(), dialogText().contains(context.getString(R.string.coupon_not_applied)));
        assertEquals("$84.98", text(cart, R.id.textview_price));
        // No discount is recorded for the refused code.
        assertEquals(0, CartStore.getCart(context).getDiscountAmount(), 0);
    }

    @Test
    public void changingAQuantityAndDeletingAnItemRepriceTheCart() throws Exception {
        item(57, "Phone Cases", "CASE-7-TOUGH");
        item(43, "Canvas Wraps", "CANVAS-12X12-IMG");
        ActivityShoppingCart cart = open(ActivityShoppingCart.class);
        ListView rows = cart.findViewById(R.id.listview_shopping_cart);
        // Waits for both rows as well as the total, since the rows are read by index.
        until(() -> text(cart, R.id.textview_price).equals("$84.98") && rows.getChildCount() >= 2);

        rows.getChildAt(0).findViewById(R.id.textview_shopping_cart_quantity).performClick();
        // the spinner takes the selection of its first layout as its own, not as the user's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((Spinner) rows.getChildAt(0).findViewById(R.id.spinner_shopping_cart_quantity)).setSelection(2);
        // 119.97 is two cases at 34.99 plus the canvas at 49.99. So row 0 is the case, and spinner
        // position 2 leaves it at quantity 2.
        until(() -> text(cart, R.id.textview_price).equals("$119.97"));

        rows.getChildAt(1).findViewById(R.id.imageview_delete_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes the canvas, leaving 2 x 34.99 = 69.98.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        until(() -> text(cart, R.id.textview_price).equals("$69.98"));
        assertEquals(1, CartStore.getCart(context).getItems().size());
    }

    @Test
    public void addressWithAnEmptyCityIsRefusedAndAValidOneIsSavedAsTheStandInProposesIt() throws Exception {
        ActivityAddAddress form = open(ActivityAddAddress.class);
        until(() -> text(form, R.id.edittext_country).equals("United States"));
        int[] fields = { R.id.edittext_first_name, R.id.edittext_last_name, R.id.autocompletetextview_street_1, R.id.edittext_zip_code,
                R.id.edittext_state, R.id.edittext_phone_num, R.id.edittext_email };
        String[] values = { "Ada", "Lovelace", "1600 Amphitheatre Parkway", "94043", "CA", "6505550100", "ada@example.com" };
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        // With the city empty, saving stops at a toast, and the address type choice stays hidden.
        form.onClickSaveAddress(null);
        assertEquals(context.getString(R.string.city_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(form.findViewById(R.id.layout_address_type).isShown());

        ((EditText) form.findViewById(R.id.edittext_city)).setText("Mountain View");
        form.onClickSaveAddress(null);
        // The second save shows the type choice; picking residential completes it.
        form.onClickResidentialAddress(null);
        until(form::isFinishing);
        Address saved = AddressStorage.load(context).get(0);
        // The saved fields are in an upper-case, abbreviated form, not as typed.
        assertEquals("1600 AMPHITHEATRE PKWY", saved.getLine1());
        assertEquals("MOUNTAIN VIEW", saved.getCity());
    }

    @Test
    public void addressRowDraggedPastHalfItsButtonsSnapsOpenOnRelease() throws Exception {
        // One saved address, so the list has one row.
        saveAddress();
        ActivityChooseShippingAddress addresses = open(ActivityChooseShippingAddress.class);
        ListView list = addresses.findViewById(R.id.listview_addresses);
        until(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        HorizontalScrollView scroll = row.findViewById(R.id.scrollview_container);
        // The swipe is measured against the combined width of the edit and delete buttons, the
        // distance a fully open row scrolls.
        int buttons = row.findViewById(R.id.swipe_edit).getWidth() + row.findViewById(R.id.swipe_delete).getWidth();
        int[] at = new int[2];
        scroll.getLocationOnScreen(at);
        float x = at[0] + scroll.getWidth() / 2f;
        float y = at[1] + scroll.getHeight() / 2f;
        // All events share the down time t and carry later event times, as one gesture would.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 6; step++) {
            // Six moves 200 ms apart each add a sixth of 80% of that width; with buttons of 200
            // px, the last move reaches 160 px, past half.
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * step, MotionEvent.ACTION_MOVE, x - buttons * 0.8f * step / 6, y, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, x - buttons * 0.8f, y, 0));
        // Right after release, the row has not yet reached the open position.
        assertTrue(scroll.getScrollX() < buttons);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of looper time, computeScroll applies the finished snap, leaving the row
        // scrolled by exactly the buttons' width.
        scroll.computeScroll();
        assertEquals(buttons, scroll.getScrollX());
    }

    /** Saves the one shipping address that the checkout tests use. */
    private static void saveAddress() {
        Address address = new Address("ADA", "LOVELACE", "350 FIFTH AVE", "", "NEW YORK", "NY", "US", "10118", false, "6505550100", "ada@example.com");
        AddressStorage.save(RuntimeEnvironment.getApplication(), Arrays.asList(address));
    }

    /** A cart of one photo book, through the saved address to its shipment review. */
    public static ActivityShipmentReview toReview() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A book that the cart prices at 39.99.
        item(111, "Layflat Photobooks", "BOOK-8X8-20");
        saveAddress();
        ActivityShoppingCart cart = open(ActivityShoppingCart.class);
        until(() -> text(cart, R.id.textview_price).equals("$39.99"));
        cart.onClickCheckout(null);
        // The address screen is opened from the intent that Checkout started.
        ActivityChooseShippingAddress addresses = open(ActivityChooseShippingAddress.class, shadowOf(cart).getNextStartedActivity());
        // addresses is null until the list is loaded, so both it and the list's count are awaited.
        until(() -> addresses.addresses != null && ((android.widget.ListView) addresses.findViewById(R.id.listview_addresses)).getCount() == 1);
        // Choosing the address starts the shipment review, which is awaited before it is opened.
        addresses.onItemClicked(addresses.addresses.get(0));
        until(() -> shadowOf(addresses).peekNextStartedActivity() != null);
        ActivityShipmentReview review = open(ActivityShipmentReview.class, shadowOf(addresses).getNextStartedActivity());
        // 39.99 + shipping (4.99 x 1.5 for books) + NY tax 4% of 39.99, each rounded to cents
        until(() -> text(review, R.id.textview_order_total_price).equals("$49.08"));
        // 4.99 x 1.5 = 7.485 rounds to 7.49, 4% of 39.99 = 1.5996 rounds to 1.60, and 39.99 + 7.49
        // + 1.60 = 49.08.
        assertEquals("$7.49", text(review, R.id.textview_shipping_and_handling_price));
        return review;
    }

    /** The payment screen that Place order opens from the shipment review. */
    private static ActivityPaymentMethod toPayment() throws Exception {
        ActivityShipmentReview review = toReview();
        // A new View is passed as the clicked button.
        review.onClickPlaceOrder(new View(review));
        return open(ActivityPaymentMethod.class, shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void anotherShippingMethodChangesTheShippingCostAndTotal() throws Exception {
        ActivityShipmentReview review = toReview();
        review.findViewById(R.id.button_shipping_method).performClick();
        review.getSupportFragmentManager().executePendingTransactions();
        ViewGroup methods = review.getSupportFragmentManager().findFragmentByTag(SelectionDialogFragment.class.getName())
                .getView().findViewById(R.id.layout_content_items);
        // The last shipping method raises shipping to 22.49; with the same 1.60 tax, the total is
        // 39.99 + 22.49 + 1.60 = 64.08.
        methods.getChildAt(methods.getChildCount() - 1).performClick();
        until(() -> text(review, R.id.textview_order_total_price).equals("$64.08"));
        assertEquals("$22.49", text(review, R.id.textview_shipping_and_handling_price));
    }

    @Test
    public void unpaidPaymentsPlaceNoOrderAndACardOnceTheStandInIsPaidDoes() throws Exception {
        ActivityPaymentMethod payment = toPayment();

        payment.onClickPayPal(null);
        Intent payPal = shadowOf(payment).getNextStartedActivityForResult().intent;
        PaymentActivity checkout = open(PaymentActivity.class, payPal);
        // Hands the PayPal screen's result code and data back to the payment screen, as returning
        // from it would.
        shadowOf(payment).receiveResult(payPal, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        // With PaymentActivity unpaid, the result reads as cancelled.
        assertTrue(dialogText().contains(context.getString(R.string.cancelled_pay_pal)));

        // Switches to card entry, then fills the number, the CVC and expiry year position 1 before
        // placing the order.
        payment.onClickCreditCard(null);
        ((EditText) payment.findViewById(R.id.edittext_card_number)).setText("4111 1111 1111 1111");
        ((EditText) payment.findViewById(R.id.edittext_cvc)).setText("123");
        ((Spinner) payment.findViewById(R.id.spinner_expiration_year)).setSelection(1);
        payment.onClickPlaceOrder(null);
        until(() -> dialogText().contains(context.getString(R.string.payment_verification_error_message)));
        assertFalse(payment.isFinishing());
        // The refused card leaves the screen open and stores no order on the server.
        assertTrue(standIn.server().stored("orders").isEmpty());

        Braintree.setPaid(true);
        payment.onClickPlaceOrder(null);
        until(payment::isFinishing);
        JSONObject order = standIn.server().stored("orders").get(0);
        // The paid attempt posts the card encrypted under BraintreeEncryptedCCNumber, and the
        // order id the server stored is handed to the next screen as ORDER_ID.
        assertTrue(order.getJSONObject("Order").getJSONObject("Payment").has("BraintreeEncryptedCCNumber"));
        assertEquals(order.getString("Id"), shadowOf(payment).getNextStartedActivity().getStringExtra("ORDER_ID"));
    }

    @Test
    public void printScriptNumbersOnlyItsPrintedLayersInAsciiDigitsUnderAPersianLocale() throws Exception {
        // an image layer without a photo and a blank text layer print nothing
        Space space = new Space(new JSONObject("{Id:'s1',Layers:[{Id:'i',Type:'Image',ZIndex:1,X2:300,Y2:300},"
                + "{Id:'t0',Type:'Text',X2:90,Y2:30},{Id:'t1',Type:'Text',Text:'Hi',X1:10,Y1:20,X2:100,Y2:50,"
                + "FontHAlignment:'Left',FontVAlignment:'Top'}]}"));
        Locale locale = Locale.getDefault();
        // Persian formatting would write digits in another script; the locale is restored in
        // finally so later tests keep the default.
        Locale.setDefault(new Locale("fa"));
        try {
            String script = space.exportImgManip(context, "", ProductType.CANVAS_WRAPS).toString();
            // Only the text layer with text is numbered, as entry 0 at its X1 and Y1 of 10 and 20.
            assertTrue(script, script.contains("\"map\":\"0=+10+20\""));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void photoOnThePhoneIsUploadedForTheOrderThoughFlaggedPublic() throws Exception {
        ActivityShipmentReview review = toReview();
        // the phone's photo source leaves its photos flagged publicly accessible
        CartStore.getCart(context).getItems().get(0).getCustomizeProduct().getSpaces().get(0).getLayers().get(0)
                .getContainer().photoData.setImageUrlPubliclyAccessible(true);
        review.onClickPlaceOrder(new View(review));
        open(ActivityPaymentMethod.class, shadowOf(review).getNextStartedActivity());
        // The flag is set after the review is reached, and placing the order still yields exactly
        // one upload.
        until(() -> standIn.server().stored("uploads").size() == 1);
    }

    @Test
    public void paidOrderIsPlacedWithItsImagesTrackedAndListedInPastOrdersWithItsTotal() throws Exception {
        // The tracker is set before paying; the wait further down looks for a collect hit whose ti
        // is the order id.
        PIO.getRestoredPIOConfig(context).setAnalyticsTracker(new GoogleAnalyticsTracker("UA-1"));
        ActivityPaymentMethod payment = toPayment();
        PaymentActivity.setPaid(true);
        // PayPal marked paid, plus a client id, make the PayPal round trip complete the order.
        PIO.getRestoredPIOConfig(context).setPayPalClientId("test-client");

        payment.onClickPayPal(null);
        Intent payPal = shadowOf(payment).getNextStartedActivityForResult().intent;
        PaymentActivity checkout = open(PaymentActivity.class, payPal);
        shadowOf(payment).receiveResult(payPal, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        until(payment::isFinishing);

        JSONObject order = standIn.server().stored("orders").get(0);
        String id = order.getString("Id");
        assertEquals(1, standIn.server().stored("uploads").size());
        // The order refers to the uploaded image by the upload's key.
        assertTrue(order.toString().contains(standIn.server().stored("uploads").get(0).getString("Key")));
        Intent completed = shadowOf(payment).getNextStartedActivity();
        ActivityOrderCompleted done = open(ActivityOrderCompleted.class, completed);
        // The cart empties once the completed screen opens, and the test waits for that.
        until(() -> CartStore.getCart(context).getItems().isEmpty());
        assertEquals(id, text(done, R.id.textview_order_number));
        assertEquals("$49.08", text(done, R.id.textview_overall));
        // an order without a coupon posts its transaction too
        until(() -> standIn.server().stored("collect").stream().anyMatch(hit -> id.equals(hit.optString("ti"))));

        // The order is first in the local history, and the past orders screen lists it by id.
        assertEquals(id, OrderHistory.getOrders(context).get(0).getOrderId());
        ActivityPastOrders past = open(ActivityPastOrders.class);
        assertTrue(Ui.text(past.findViewById(R.id.order_items_container)).contains(id));

        // Order status finds it by its id typed in lower case, with the completed order's total
        ActivityOrderStatus status = open(ActivityOrderStatus.class);
        ((EditText) status.findViewById(R.id.edittext_order_id)).setText(id.toLowerCase());
        // Clears earlier started activities so the peek below sees only the one from View order
        // status.
        shadowOf(status).clearNextStartedActivities();
        status.onClickViewOrderStatus(null);
        until(() -> shadowOf(status).peekNextStartedActivity() != null);
        // The controller is kept so the details screen can be paused, resumed and given a new
        // intent below.
        ActivityController<ActivityOrderDetails> shown = Robolectric.buildActivity(ActivityOrderDetails.class,
                shadowOf(status).getNextStartedActivity()).setup();
        ActivityOrderDetails details = shown.get();
        // Waits until the fetched details show the same total as the completed screen.
        until(() -> text(details, R.id.textview_order_total).equals(text(done, R.id.textview_overall)));
        assertEquals(id, text(details, R.id.textview_order_id));

        // a currency change reloads the details on resume, still listing the one item once
        ((TextView) details.findViewById(R.id.textview_order_id)).setText("");
        // With the id text blanked just above, the wait after resume shows that the details were
        // reloaded.
        details.onCountryOrCurrencyChanged();
        shown.pause().resume();
        until(() -> text(details, R.id.textview_order_id).equals(id));
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.order_items_container)).getChildCount());

        // a new intent's order is the one fetched: an unknown id gets the fetch error
        shown.newIntent(new Intent(context, ActivityOrderDetails.class).putExtra("ORDER_ID", "NO-SUCH-ORDER"));
        // Resuming after the new intent fetches its unknown id, and the failure shows an
        // AlertCallbacks dialog.
        shown.pause().resume();
        until(() -> details.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertCallbacks));
    }
}
