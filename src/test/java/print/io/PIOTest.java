package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

import print.io.analytics.impl.GoogleAnalyticsTracker;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.piopublic.Environment;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import unnamed.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class PIOTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        java.lang.reflect.Field config = PIO.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Test
    public void configSetByTheAppIsRestoredInANewProcess() throws Exception {
        PIOConfig config = new PIOConfig();
        config.setEnvironment(Environment.STAGING);
        config.setCountryCode("DE");
        config.setAvailableProducts(Arrays.asList(ProductType.COASTERS, ProductType.MAGNETS));
        config.setVendorLogoOnScreen(Screen.SHOPPING_CART, 7);
        List<PhotoSource> sources = Arrays.<PhotoSource>asList(new Source(3, "phone"), new Source(9, "album"));
        config.setPhotoSources(sources);
        config.setDefaultPhotoSource(sources.get(1));
        config.setAnalyticsTracker(new GoogleAnalyticsTracker("UA-1-2"));
        PIO.setConfig(context, config);
        assertEquals(config, PIO.getRestoredPIOConfig(context));

        newProcess();
        PIOConfig restored = PIO.getRestoredPIOConfig(context);

        assertNotSame(config, restored);
        assertEquals(Environment.STAGING, restored.getEnvironment());
        assertEquals("DE", restored.getCountryCode());
        assertEquals(Arrays.asList(ProductType.COASTERS, ProductType.MAGNETS), restored.getAvailableProducts());
        assertEquals(7, (int) restored.getVendorLogoOnScreen(Screen.SHOPPING_CART));
        assertEquals(2, restored.getPhotoSources().size());
        Source source = (Source) restored.getDefaultPhotoSource();
        assertEquals("album", source.name);
        assertEquals("UA-1-2", ((GoogleAnalyticsTracker) restored.getAnalyticsTracker()).getTrackingId());
        assertEquals(restored, PIO.getRestoredPIOConfig(context));
    }

    @Test
    public void changesSavedLaterWinAndTheInitialStateIsTheFallback() throws Exception {
        PIOConfig config = new PIOConfig();
        config.setCountryCode("DE");
        PIO.setConfig(context, config);
        config.setCountryCode("FR");
        assertTrue(ConfigStore.saveConfig(context, config));

        newProcess();
        assertEquals("FR", PIO.getRestoredPIOConfig(context).getCountryCode());

        FileWriter writer = new FileWriter(new File(context.getFilesDir(), "PIOState.bin"));
        writer.write("{broken");
        writer.close();
        newProcess();
        assertEquals("DE", PIO.getRestoredPIOConfig(context).getCountryCode());

        new File(context.getFilesDir(), "PIOInitialState.bin").delete();
        newProcess();
        assertNull(PIO.getRestoredPIOConfig(context).getCountryCode());
    }

    @Test(expected = PIOException.class)
    public void aConfigThatCannotBeSavedIsRefused() throws Exception {
        PIO.setConfig(context, null);
    }

    /** A photo source as the app's own would be: top level to the codec, fields only. */
    public static class Source implements PhotoSource {
        private int serviceId;
        private String name;

        public Source(int serviceId, String name) {
            this.serviceId = serviceId;
            this.name = name;
        }

        public PhotoSourceNavigator<? extends PhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder) { return null; }
        public String getName(Context context) { return name; }
        public Drawable getSelectImagesIcon(Context context) { return null; }
        public Drawable getSideMenuIcon(Context context) { return null; }
        public int getServiceId() { return serviceId; }
        public boolean isAuthorized(Context context) { return true; }
        public boolean isVisibleInSideMenu() { return false; }
        public void login(Activity activity, AuthorizationCompleteCallback callback) { }
        public void logout(Activity activity) { }
        public HttpURLConnection openConnectionForImageDownload(Context context, String url) { return null; }
    }
}
