/*
 * Starts screens of the app under Robolectric against the StandInRule's server and checks what
 * they show and start. launch plays the splash and builds whatever screen it opens.
 * standInProducts reads printfest-data.json from StandInServer's resources to derive the expected
 * product names, and texts and names read the shown ones back. Config changes go onto
 * PIO.getRestoredPIOConfig before a screen is built, and the cart is emptied before each test.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Ui.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import print.io.beans.Product;
import print.io.beans.ProductCategory;
import print.io.piopublic.Environment;
import print.io.piopublic.Screen;
import print.io.piopublic.ScreenVersion;
import standin.StandInRule;
import standin.StandInServer;
import standin.Ui;
import unnamed.AppUtils;
import unnamed.CartStore;

/** The app from its launcher: the home screens, the side menu, the country picker, order status. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** A cart left full by an earlier test would make the country picker warn instead of closing. */
    @Before
    public void emptyCart() {
        CartStore.getCart(context).removeAllItems();
    }

    /** Starts the launcher, lets the splash time pass and starts the screen it opens. */
    static Activity launch() throws Exception {
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
        // The splash wait comes from the restored config.
        int timeout = PIO.getRestoredPIOConfig(intro).getSplashScreenTimeout();
        // Half the timeout is too early, and a further full timeout (1.5 times in all) is past it.
        // Both sides are asserted.
        ShadowLooper.idleMainLooper(timeout / 2, TimeUnit.MILLISECONDS);
        assertFalse(intro.isFinishing());
        ShadowLooper.idleMainLooper(timeout, TimeUnit.MILLISECONDS);
        assertTrue(intro.isFinishing());
        Intent next = shadowOf(intro).getNextStartedActivity();
        // The started activity is built from the class name in its intent, so whichever screen the
        // config picks is returned.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static List<String> texts(View root, int textId) {
        List<String> texts = new ArrayList<>();
        // Walks every view under root as Ui.views lists them and keeps the text of those with the
        // given id.
        for (View view : Ui.views(root)) {
            if (view.getId() == textId) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The names of the stand-in's products (of one category, if given), in its order. */
    private static List<String> standInProducts(String category, boolean withComingSoon) throws Exception {
        JSONObject data = new JSONObject(new String(StandInServer.class.getResourceAsStream("printfest-data.json").readAllBytes(), StandardCharsets.UTF_8));
        Object categoryId = null;
        // Finds the category's Id by its Name. The last match wins, and an unknown or null
        // category leaves it null.
        for (int i = 0; i < data.getJSONArray("categories").length(); i++) {
            if (data.getJSONArray("categories").getJSONObject(i).getString("Name").equals(category)) {
                categoryId = data.getJSONArray("categories").getJSONObject(i).get("Id");
            }
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.getJSONArray("products").length(); i++) {
            JSONObject product = data.getJSONArray("products").getJSONObject(i);
            // With no category every product counts. Otherwise a product counts if any of its
            // Categories equals the Id under equals on the parsed JSON values.
            boolean inCategory = category == null;
            for (int j = 0; j < product.getJSONArray("Categories").length(); j++) {
                inCategory |= product.getJSONArray("Categories").get(j).equals(categoryId);
            }
            // ComingSoon defaults to false when absent, and coming-soon products count only when
            // asked for.
            if (inCategory && (withComingSoon || !product.optBoolean("ComingSoon"))) {
                names.add(product.getString("Name"));
            }
        }
        return names;
    }

    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is taken to be a Product.
            names.add(((Product) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void launcherOpensTheProductsScreenWithTheStandInsCategoriesAndProducts() throws Exception {
        // The tracker is set on the restored config before launch builds any screen.
        PIO.getRestoredPIOConfig(context).setAnalyticsTracker(new print.io.analytics.impl.GoogleAnalyticsTracker("UA-1"));
        Activity home = launch();
        assertEquals(ActivityProducts.class, home.getClass());
        // The screen was reached through the splash, so it is not a direct jump.
        assertFalse(((ActivitySideMenu) home).isDirectJump());

        ViewGroup categories = home.findViewById(R.id.layout_categories);
        until(() -> categories.getChildCount() > 0);
        List<String> titles = texts(categories, R.id.textview_category_title);
        // Sorted because the order of the category tiles is not asserted.
        Collections.sort(titles);
        assertEquals(Arrays.asList("Accessories", "Books", "Home Decor", "Prints"), titles);

        // Home Decor holds a coming-soon product, which the app's config hides.
        for (View item : categories.getTouchables()) {
            // Category tiles are found among the touchable views by their ProductCategory tag.
            if (item.getTag() instanceof ProductCategory && ((ProductCategory) item.getTag()).getName().equals("Home Decor")) {
                item.performClick();
            }
        }
        List<String> shown = texts(home.findViewById(R.id.layout_products), R.id.textview_category_title);
        assertEquals(standInProducts("Home Decor", false), shown);
        // Showing that the full list differs proves Home Decor has a coming-soon product to hide.
        assertNotEquals(standInProducts("Home Decor", true), shown);
        // The config's tracker posts the screen views to the analytics route.
        until(() -> standIn.server().stored("collect").stream().anyMatch(hit -> "screenview".equals(hit.optString("t"))));
    }

    @Test
    public void jumpingToTheSecondProductsScreenOnStagingListsProductsByCategory() throws Exception {
        PIOConfig config = PIO.getRestoredPIOConfig(context);
        // the staging API numbers some products otherwise; the catalogue stays whole
        config.setEnvironment(Environment.STAGING);
        config.setProductsScreenVersion(ScreenVersion.V_2);
        config.setJumpToScreen(Screen.PRODUCTS);
        // With JumpToScreen PRODUCTS and version V_2, the splash opens ActivityProductsV2 marked
        // as a direct jump.
        ActivityProductsV2 home = (ActivityProductsV2) launch();
        assertTrue(home.isDirectJump());

        AdapterView<?> grid = home.findViewById(R.id.gridview_product);
        until(() -> grid.getAdapter() != null);
        // Unfiltered, the grid holds every product that is not coming soon, in data order.
        assertEquals(standInProducts(null, false), names(grid.getAdapter()));

        home.onClickDropDownMenu(null);
        ViewGroup menu = home.findViewById(R.id.drop_down_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Menu entries are matched by their text.
            if (((TextView) menu.getChildAt(i)).getText().toString().equals("Accessories")) {
                menu.getChildAt(i).performClick();
            }
        }
        // Picking a category refilters the same adapter and sets the screen title.
        assertEquals(standInProducts("Accessories", false), names(grid.getAdapter()));
        assertEquals("Accessories", ((TextView) home.findViewById(R.id.textview_screen_title)).getText().toString());
    }

    @Test
    public void theSideMenuOpensAndEachButtonOpensItsScreen() throws Exception {
        ActivityProducts home = Robolectric.buildActivity(ActivityProducts.class).setup().get();
        // Side-menu buttons stay hidden until the menu icon opens the sliding menu.
        assertFalse(home.findViewById(R.id.side_menu_button_about_us).isShown());
        home.findViewById(R.id.imageview_menu).performClick();
        assertTrue(home.getSlidingMenu().isMenuShowing());
        assertTrue(home.findViewById(R.id.side_menu_button_about_us).isShown());
        // AppPrintfest leaves EXIT out of the side menu.
        assertFalse(home.findViewById(R.id.side_menu_button_exit).isShown());

        // Each row pairs a button id with the activity its click must start.
        Object[][] buttons = {
                { R.id.side_menu_button_about_us, ActivityAbout.class },
                { R.id.side_menu_button_how_it_works, ActivityHowItWorks.class },
                { R.id.side_menu_button_quality_guarantee, ActivityQualityGuarantee.class },
                { R.id.side_menu_button_help, ActivityHelp.class },
                { R.id.side_menu_button_order_status, ActivityOrderStatus.class },
                { R.id.side_menu_button_past_orders, ActivityPastOrders.class },
                { R.id.layout_change_country, ActivityCountry.class },
                { R.id.layout_change_currency, ActivityCurrency.class },
                { R.id.imageview_cart, ActivityShoppingCart.class } };
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
            // Each started screen is built from its intent and must not finish during setup.
            Activity screen = Robolectric.buildActivity(((Class<?>) button[1]).asSubclass(Activity.class), started).setup().get();
            assertFalse(screen.isFinishing());
        }

        home.findViewById(R.id.side_menu_button_contact_us).performClick();
        // Contact us starts a chooser. Its wrapped EXTRA_INTENT is the SENDTO mail intent, and the
        // menu closes afterwards.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("hello@examplestudio.example", mail.getData().getSchemeSpecificPart());
        assertFalse(home.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void choosingACountrySetsItsCountryAndCurrency() throws Exception {
        ActivityCountry screen = Robolectric.buildActivity(ActivityCountry.class).setup().get();
        AdapterView<?> list = screen.findViewById(R.id.listview_choose_country);
        until(() -> list.getAdapter() != null);
        ((EditText) screen.findViewById(R.id.edittext_search)).setText("germ");
        until(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        until(screen::isFinishing);
        // Choosing the country also sets its currency, both in the config and in the stored
        // CURRENCY preference.
        assertEquals("DE", PIO.getRestoredPIOConfig(context).getCountryCode());
        assertEquals("EUR", PIO.getRestoredPIOConfig(context).getCurrencyCode());
        assertTrue(AppUtils.getPreferences(context).getString("CURRENCY", "").contains("EUR"));
    }

    @Test
    public void choosingACurrencySetsItInTheConfig() throws Exception {
        ActivityCurrency screen = Robolectric.buildActivity(ActivityCurrency.class).setup().get();
        AdapterView<?> list = screen.findViewById(R.id.listview_choose_currency);
        until(() -> list.getAdapter() != null);
        ((EditText) screen.findViewById(R.id.edittext_search)).setText("GBP");
        // Searching by the code narrows the list to a single currency.
        until(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        until(screen::isFinishing);
        assertEquals("GBP", PIO.getRestoredPIOConfig(context).getCurrencyCode());
    }

    @Test
    public void orderStatusRejectsABlankAndAnUnknownOrderId() throws Exception {
        ActivityOrderStatus screen = Robolectric.buildActivity(ActivityOrderStatus.class).setup().get();
        screen.onClickViewOrderStatus(null);
        // A blank id is refused at once with a toast.
        assertEquals(screen.getString(R.string.order_id_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edittext_order_id)).setText("NO-SUCH-ORDER");
        screen.onClickViewOrderStatus(null);
        // An unknown id is refused by a later toast, and no status screen is started.
        until(() -> screen.getString(R.string.no_orders_with_entered_order_id).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
