package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static standin.Ui.until;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.braintreegateway.encryption.Braintree;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.Payment;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.productvariants.ShipItem;
import print.io.beans.productvariants.ShipOption;
import print.io.beans.productvariants.ShippingPricesRequest;
import print.io.beans.productvariants.SkuQuantityPair;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.OrderDetailsResponse;
import print.io.beans.response.PlaceOrderResponse;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.beans.response.UserInfoResponse;
import print.io.beans.response.ValidateAddressResponse;
import standin.StandInRule;

/** The screens' API calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private Screen screen;
    private final Map<String, Object> got = Collections.synchronizedMap(new HashMap<>());

    /** A screen as the API layer sees it; prices in euros. */
    public static class Screen extends FragmentActivity implements ActivityCallback, BatchController {
        public String getRecipeId() { return "recipe-test"; }
        public boolean isAllProductsAndVariants2() { return false; }
        public String getLanguage2() { return "en"; }
        public String getCountryCode2() { return "DE"; }
        public String getCurrencyCode2() { return "EUR"; }
        public FragmentActivity getFragmentActivity() { return this; }
        public BatchController getBatchController() { return this; }
        public String getApiKey() { return "recipe-test"; }
        public boolean isActive() { return true; }
        public PauseState getSession() { return null; }
        public void setBatchListener(Listener listener) { }
        public void start() { }
        public void stop() { }
    }

    @Before
    public void setUp() throws Exception {
        screen = Robolectric.buildActivity(Screen.class, new Intent().putExtra("PRODUCT_ID", 111)).setup().get();
        PIOConfig config = new PIOConfig();
        config.setRecipeID("recipe-test");
        PIO.setConfig(screen, config);
        ApiClient.clearCache();
    }

    private <T> ApiCallback<T> keep(final String key) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                got.put(key, response);
            }
        };
    }

    private BatchTask batch() {
        return new BatchTask(screen) {
            @Override
            public void onStart() {
                got.put("gave up", true);
            }

            @Override
            public void onFinish() {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.put("finished", true);
            }
        };
    }

    private RequestBatch requestBatch() {
        return new RequestBatch(screen) {
            @Override
            public void onFinish() {
                got.put("finished", true);
            }

            @Override
            public void onCancel() {
                got.put("cancelled", true);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> T got(String key) {
        return (T) got.get(key);
    }

    @Test
    public void productsVariantsAndBuildOptionsLoadInOneBatch() throws Exception {
        BatchTask batch = batch();
        ApiClient.getProducts(batch, screen, keep("products"));
        ApiClient.getProductVariants(122, batch, screen, keep("variants"));
        ApiRequests.fetchProduct(batch, screen, keep("product"));
        ApiRequests.requestBuildOptions("BOOK-8X8-20", batch, screen, this.<List<ProductBuildOption>>keep("options"));
        batch.start();
        until(() -> got.containsKey("finished"));

        List<Product> products = this.<ProductsResponse>got("products").getProducts();
        for (int id : new int[] {122, 57, 111, 43}) {
            assertEquals(id, Product.findById(products, id).getId());
        }
        assertTrue(Product.findById(products, 61).isComingSoon());
        assertTrue(Product.findById(products, 43).isFeatured());
        assertEquals("EUR", Product.findById(products, 122).getPriceInfo().getCurrencyCode());
        assertEquals(0.27, Product.findById(products, 122).getPriceInfo().getPrice(), 0.001);
        assertEquals("Layflat Photobooks", this.<Product>got("product").getName());

        List<ProductVariant> variants = this.<ProductVariantsResponse>got("variants").getProductVariants();
        assertEquals(4, variants.size());
        ProductVariant large = ProductVariant.findBySku(variants, "PRINT-8X10-G");
        assertEquals(3.67, large.getPriceInfo().getPrice(), 0.001);
        assertEquals("20 x 25 cm", large.getOptions().get(0).getCmValue());

        List<ProductBuildOption> options = got("options");
        assertEquals("Classic", options.get(0).getName());
        assertEquals(21, options.get(0).getSpaceResponses().size());
        assertEquals(2400, options.get(0).getSpaceResponses().get(0).getFinalX2());
        assertFalse(got.containsKey("gave up"));
    }

    @Test
    public void countriesCurrenciesAndUserInfoLoadAndFailuresReachOnStop() throws Exception {
        RequestBatch batch = requestBatch();
        ApiClient.loadUserInfo(batch, screen, listener("user"));
        ApiClient.loadCountries(batch, screen, listener("countries"));
        ApiClient.loadCurrencies(batch, screen, listener("currencies"));
        batch.start();
        until(() -> got.containsKey("finished"));

        List<Country> countries = this.<CountriesResponse>got("countries").getCountries();
        assertEquals("GBP", Country.findByCode(countries, "GB").getCurrency().getCode());
        List<Currency> currencies = this.<CurrenciesResponse>got("currencies").getCurrencies();
        assertEquals("€{1}", Currency.findByCode(currencies, "EUR").getFormat());
        assertEquals("US", this.<UserInfoResponse>got("user").getCountryCode());
        assertEquals("USD", this.<UserInfoResponse>got("user").getCurrencyCode());
        assertFalse(got.containsKey("cancelled"));

        standIn.server().stop();
        ApiClient.clearCache();
        got.clear();
        final RequestBatch failing = requestBatch();
        ApiClient.loadCountries(failing, screen, new ResponseListener<CountriesResponse>() {
            @Override
            public void onStop() {
                failing.cancel();
            }
        });
        failing.start();
        until(() -> got.containsKey("cancelled"));
        assertFalse(got.containsKey("finished"));
    }

    private <T> ResponseListener<T> listener(final String key) {
        return new ResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                got.put(key, response);
            }
        };
    }

    private static List<OrderItem> items() {
        return Arrays.asList(new OrderItem(2, "PRINT-8X10-G", "Single"), new OrderItem(1, "CASE-7-SLIM", "Full Bleed"));
    }

    private static Address address(String line1, String state, String postalCode) {
        return new Address("Ada", "Lovelace", line1, "", "Mountain View", state, "US", postalCode, false, "555-0100", "ada@example.com");
    }

    private PriceEstimateResponse estimate(String... coupons) throws Exception {
        got.remove("estimate");
        Order order = Order.createOrder(items(), Arrays.asList(coupons), address("1 Main St", "CA", "94043"), "USD", false);
        ApiRequests.estimatePrice(order, screen, keep("estimate"));
        until(() -> got.containsKey("estimate"));
        return got("estimate");
    }

    @Test
    public void priceEstimateAppliesValidCouponsOnlyAndTaxesTheDiscountedGoods() throws Exception {
        PriceEstimateResponse plain = estimate();
        assertFalse(plain.isHadCouponApply());
        assertNull(plain.getTotalCouponSaving());
        assertEquals(2.39, plain.getTax().getPrice(), 0.001);

        PriceEstimateResponse coupons = estimate("WELCOME10", "BOGUS");
        assertTrue(coupons.isHadCouponApply());
        assertEquals(3.30, coupons.getTotalCouponSaving().getPrice(), 0.001);
        assertEquals(2.15, coupons.getTax().getPrice(), 0.001);
        assertTrue(coupons.getCoupons().get(0).isApplied());
        assertFalse(coupons.getCoupons().get(1).isApplied());

        PriceEstimateResponse unknown = estimate("BOGUS");
        assertFalse(unknown.isHadCouponApply());
        assertEquals(0, unknown.getTotalCouponSaving().getPrice(), 0.001);

        // As on the shipment screen: shipping prices first, then, from their callback, the
        // estimate with the default ship options, all in one batch.
        final List<OrderItem> items = items();
        final RequestBatch prices = requestBatch();
        ShippingPricesRequest request = new ShippingPricesRequest("94043", "US", "CA", "USD", "en",
                Arrays.asList(new SkuQuantityPair("PRINT-8X10-G", 2), new SkuQuantityPair("CASE-7-SLIM", 1)));
        ApiRequests.getShippingPrices(request, prices, screen, new BatchCallback<ShippingPricesResponse>() {
            @Override
            public void onResponse(ShippingPricesResponse response) {
                got.put("shipping", response);
                for (OrderItem item : items) {
                    ShipItem shipment = ShipItem.findForSKU(response.getResult(), item.getSku());
                    item.setShipCarrierMethodId(ShipOption.findDefaultOption(shipment.getShipOptions()).getId());
                }
                Order order = Order.createOrder(items, Arrays.asList("FREESHIP"), address("1 Main St", "CA", "94043"), "USD", false);
                ApiRequests.getPriceEstimate(order, prices, screen, new BatchCallback<PriceEstimateResponse>() {
                    @Override
                    public void onResult(PriceEstimateResponse result) {
                        got.put("estimate", result);
                    }
                });
            }
        });
        prices.start();
        until(() -> got.containsKey("finished"));
        List<ShipItem> shipments = this.<ShippingPricesResponse>got("shipping").getResult();
        assertEquals(2, shipments.size());
        List<ShipOption> caseOptions = ShipItem.findForSKU(shipments, "CASE-7-SLIM").getShipOptions();
        assertEquals(3.99, ShipOption.findById(caseOptions, 1).getPrice().getPrice(), 0.001);
        assertEquals(11.99, ShipOption.findById(caseOptions, 2).getPrice().getPrice(), 0.001);
        PriceEstimateResponse freeShipping = got("estimate");
        assertTrue(freeShipping.hasCouponType("FreeShipping"));
        assertEquals(6.99, freeShipping.getTotalCouponSaving().getPrice(), 0.001);
    }

    @Test
    public void validatedAddressOrderIsPlacedAndReadBack() throws Exception {
        AddressService.validate(address("1600 amphitheatre parkway", "CA", "94043"), screen, keep("good"));
        AddressService.validate(address("1600 amphitheatre parkway", "ZZ", ""), screen, keep("bad"));
        until(() -> got.containsKey("good") && got.containsKey("bad"));
        ValidateAddressResponse good = got("good");
        assertEquals(100, good.getScore());
        assertEquals("1600 AMPHITHEATRE PKWY", good.getProposedAddress().getStreetLines()[0]);
        assertTrue(this.<ValidateAddressResponse>got("bad").getScore() < 88);

        Order order = Order.createOrder(items(), Arrays.asList("WELCOME10"), address("1600 Amphitheatre Pkwy", "CA", "94043"), "USD", true);
        Braintree.setPaid(true);
        Braintree card = new Braintree("test-key");
        order.setPayment(new Payment(null, card.encrypt("4111111111111111"), card.encrypt("01/2030"), card.encrypt("123"), 38.81, "USD"));
        Braintree.setPaid(false);
        PrintIoApi.placeOrder(order, screen, keep("placed"));
        until(() -> got.containsKey("placed"));
        String id = this.<PlaceOrderResponse>got("placed").getId();
        assertTrue(id, id.startsWith("PF"));

        ApiClient.fetchOrderDetails(id, screen, keep("details"));
        ApiClient.fetchOrderDetails("PF999", screen, keep("unknown"));
        until(() -> got.containsKey("details") && got.containsKey("unknown"));
        OrderDetailsResponse details = got("details");
        assertTrue(details.isValidOrderId());
        assertEquals(id, details.getId());
        assertEquals("Prints", details.getItems().get(0).getProductName());
        assertEquals(2, details.getItems().get(0).getQuantity());
        assertEquals(7.98, details.getItems().get(0).getPrice().getPrice(), 0.001);
        assertEquals("Test order", details.getItems().get(1).getStatus());
        assertEquals(38.81, details.getTotal().getPrice(), 0.001);
        assertFalse(this.<OrderDetailsResponse>got("unknown").isValidOrderId());
        assertEquals(1, standIn.server().stored("orders").size());
    }

    @Test
    public void errorReportsWaitInTheStoreUntilTheServerTakesThem() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        System.setProperty(ServerUrls.SETTING, "http://127.0.0.1:1");
        ErrorReporter.report(context, new IllegalStateException("upload failed"), "Error while uploading images");
        until(() -> ReportStore.loadReports(context) != null && ReportStore.loadReports(context).size() == 1);
        Thread.sleep(300);
        assertEquals(1, ReportStore.loadReports(context).size());

        System.setProperty(ServerUrls.SETTING, standIn.server().url());
        ErrorReporter.sendStoredReports(context);
        until(() -> standIn.server().stored("ErrorReport").size() == 1);
        assertEquals("Error while uploading images", standIn.server().stored("ErrorReport").get(0).getString("title"));
        until(() -> ReportStore.loadReports(context).isEmpty());
    }
}
