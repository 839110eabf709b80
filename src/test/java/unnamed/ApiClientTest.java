/*
 * Drives the API layer's batched calls from a Robolectric activity against the local server that
 * StandInRule runs, and collects every callback result under a string key in one shared map. Each
 * test queues requests on a batch object and starts it. It then polls with until for a marker key
 * that the batch's own callbacks put in the map, and only after that do the assertions read the
 * stored responses. setUp rebuilds the activity, installs a PIOConfig on it and clears ApiClient's
 * cache before every test, so no response carries over from one test to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static standin.Ui.until;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.UserInfoResponse;
import standin.StandInRule;

/** The screens' API calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private Screen screen;
    /**
     * Synchronized so that callbacks and the polling in until can share it. Keys are the names
     * passed to keep and listener, plus the markers "finished", "cancelled" and "gave up".
     */
    private final Map<String, Object> got = Collections.synchronizedMap(new HashMap<>());

    /** A screen as the API layer sees it; prices in euros. */
    public static class Screen extends FragmentActivity implements ActivityCallback, BatchController {
        public String getRecipeId() { return "recipe-test"; }
        public boolean isAllProductsAndVariants2() { return false; }
        public String getLanguage2() { return "en"; }
        public String getCountryCode2() { return "DE"; }
        /**
         * The country DE and currency EUR given here are why the first test expects prices with
         * the currency code EUR.
         */
        public String getCurrencyCode2() { return "EUR"; }
        public FragmentActivity getFragmentActivity() { return this; }
        public BatchController getBatchController() { return this; }
        public String getApiKey() { return "recipe-test"; }
        public boolean isActive() { return true; }
        public PauseState getSession() { return null; }
        /**
         * These BatchController methods do nothing, so the screen never starts or stops a batch
         * itself; each test calls start on its batch directly.
         */
        public void setBatchListener(Listener listener) { }
        public void start() { }
        public void stop() { }
    }

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through its lifecycle to a resumed, visible state, so its
        // fragment manager and main looper are usable by the API calls.
        screen = Robolectric.buildActivity(Screen.class, new Intent().putExtra("PRODUCT_ID", 111)).setup().get();
        PIOConfig config = new PIOConfig();
        config.setRecipeID("recipe-test");
        PIO.setConfig(screen, config);
        // clearCache is called on the class, so the cache outlives any one screen; clearing it
        // makes every test's requests reach the server.
        ApiClient.clearCache();
    }

    /**
     * Only onSuccess is overridden, so a failed request leaves its key absent and a later got
     * lookup returns null.
     */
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
                // The first test asserts this marker is absent once the batch has finished.
                got.put("gave up", true);
            }

            @Override
            public void onFinish() {
                // If onFinish runs off the main looper, this assertion throws before "finished" is
                // put, so the test's until never sees the marker.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.put("finished", true);
            }
        };
    }

    private RequestBatch requestBatch() {
        // Records the two ways a RequestBatch can end; the second test needs "cancelled" to appear
        // without "finished".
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
        // The cast follows the call site's type argument, so a wrong type fails with
        // ClassCastException where the value is used. A missing key gives null.
        return (T) got.get(key);
    }

    @Test
    public void productsVariantsAndBuildOptionsLoadInOneBatch() throws Exception {
        BatchTask batch = batch();
        ApiClient.getProducts(batch, screen, keep("products"));
        ApiClient.getProductVariants(122, batch, screen, keep("variants"));
        ApiRequests.fetchProduct(batch, screen, keep("product"));
        ApiRequests.requestBuildOptions("BOOK-8X8-20", batch, screen, this.<List<ProductBuildOption>>keep("options"));
        // The four requests queued above run as this one batch.
        batch.start();
        // Waits for onFinish's marker, so every callback has stored its result before anything is
        // read.
        until(() -> got.containsKey("finished"));

        List<Product> products = this.<ProductsResponse>got("products").getProducts();
        for (int id : new int[] {122, 57, 111, 43}) {
            // findById must find each id in the server's list; a missing product would make getId
            // throw on null.
            assertEquals(id, Product.findById(products, id).getId());
        }
        assertTrue(Product.findById(products, 61).isComingSoon());
        assertTrue(Product.findById(products, 43).isFeatured());
        assertEquals("EUR", Product.findById(products, 122).getPriceInfo().getCurrencyCode());
        // 0.27 is allowed a tolerance of 0.001, because the price is compared as a double.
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

        // With the server stopped the next request must fail. Clearing the cache and the map keeps
        // the second batch from being answered by a cached response or judged by the first batch's
        // markers.
        standIn.server().stop();
        ApiClient.clearCache();
        got.clear();
        final RequestBatch failing = requestBatch();
        // Only this listener's onStop cancels the batch, so "cancelled" appears only if the
        // failure reaches onStop.
        ApiClient.loadCountries(failing, screen, new ResponseListener<CountriesResponse>() {
            @Override
            public void onStop() {
                failing.cancel();
            }
        });
        failing.start();
        until(() -> got.containsKey("cancelled"));
        // A cancelled batch must not also report that it finished.
        assertFalse(got.containsKey("finished"));
    }

    /**
     * Like keep, but for ResponseListener: it stores each onResponse result under key.
     */
    private <T> ResponseListener<T> listener(final String key) {
        return new ResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                got.put(key, response);
            }
        };
    }

    @Test
    public void errorReportsWaitInTheStoreUntilTheServerTakesThem() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Nothing listens on port 1 of loopback, so the upload fails and the report has to be kept
        // in ReportStore.
        System.setProperty(ServerUrls.SETTING, "http://127.0.0.1:1");
        ErrorReporter.report(context, new IllegalStateException("upload failed"), "Error while uploading images");
        // loadReports is checked for null first, since it may return null before any report is
        // stored.
        until(() -> ReportStore.loadReports(context) != null && ReportStore.loadReports(context).size() == 1);
        // The pause gives any retry time to run; the count must still be one, neither dropped nor
        // stored twice.
        Thread.sleep(300);
        assertEquals(1, ReportStore.loadReports(context).size());

        System.setProperty(ServerUrls.SETTING, standIn.server().url());
        // The setting now names the running server, so the stored report can be sent.
        ErrorReporter.sendStoredReports(context);
        until(() -> standIn.server().stored("ErrorReport").size() == 1);
        assertEquals("Error while uploading images", standIn.server().stored("ErrorReport").get(0).getString("title"));
        // The store empties only after the server holds the report, so this wait follows the check
        // on the server.
        until(() -> ReportStore.loadReports(context).isEmpty());
    }
}
