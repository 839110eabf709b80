/*
 * Checks that the PIOConfig given to PIO.setConfig survives a restart. newProcess() simulates the
 * restart by clearing PIO's static cached config through reflection, so the next
 * getRestoredPIOConfig must rebuild it from the files in the app's files directory. The tests
 * cover a full round trip of every kind of setting, then which stored copy wins and the fallbacks
 * when the later copy is corrupt or the initial one is gone.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import print.io.analytics.impl.GoogleAnalyticsTracker;
import print.io.photosource.PhotoSource;
import print.io.photosource.impl.instagram.InstagramPhotoSource;
import print.io.piopublic.Environment;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import social.printfest.PhotoSourceFactory;
import unnamed.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class PIOTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * PIO caches its config in a private static field. Nulling it forces the next lookup to read
     * storage again, just as a fresh process would.
     */
    @Before
    public void newProcess() throws Exception {
        java.lang.reflect.Field config = PIO.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Test
    public void configSetByTheAppIsRestoredInANewProcess() throws Exception {
        PhotoSourceFactory factory = new PhotoSourceFactory();
        List<PhotoSource> sources = new ArrayList<>(factory.getAllSources());
        // The extra source is added so that one more PhotoSource subclass is checked in the round
        // trip.
        sources.add(factory.getVladoPS());
        PIOConfig config = new PIOConfig();
        config.setEnvironment(Environment.STAGING);
        config.setCountryCode("DE");
        config.setAvailableProducts(Arrays.asList(ProductType.COASTERS, ProductType.MAGNETS));
        config.setVendorLogoOnScreen(Screen.SHOPPING_CART, 7);
        config.setPhotoSources(sources);
        config.setDefaultPhotoSource(factory.getInstagramPS());
        config.setAnalyticsTracker(new GoogleAnalyticsTracker("UA-1-2"));
        PIO.setConfig(context, config);
        // Before any restart, the restored config is the one just set.
        assertEquals(config, PIO.getRestoredPIOConfig(context));

        // Called directly here to drop the cache in the middle of the test.
        newProcess();
        PIOConfig restored = PIO.getRestoredPIOConfig(context);

        // The restored config is rebuilt from storage, so it is a different object that carries
        // the same values.
        assertNotSame(config, restored);
        assertEquals(Environment.STAGING, restored.getEnvironment());
        assertEquals("DE", restored.getCountryCode());
        assertEquals(Arrays.asList(ProductType.COASTERS, ProductType.MAGNETS), restored.getAvailableProducts());
        assertEquals(7, (int) restored.getVendorLogoOnScreen(Screen.SHOPPING_CART));
        // every source comes back as itself, each with its own service id
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < sources.size(); i++) {
            assertEquals(sources.get(i).getClass(), restored.getPhotoSources().get(i).getClass());
            // Each restored source must keep its class, and no two may share a service id; a
            // duplicate makes add return false.
            assertTrue(ids.add(restored.getPhotoSources().get(i).getServiceId()));
        }
        assertEquals("YOUR_INSTAGRAM_CLIENT_ID", ((InstagramPhotoSource) restored.getDefaultPhotoSource()).getClientId());
        assertEquals("UA-1-2", ((GoogleAnalyticsTracker) restored.getAnalyticsTracker()).getTrackingId());
        // A second lookup after the restore returns a config equal to the first.
        assertEquals(restored, PIO.getRestoredPIOConfig(context));
    }

    @Test
    public void changesSavedLaterWinAndTheInitialStateIsTheFallback() throws Exception {
        PIOConfig config = new PIOConfig();
        config.setCountryCode("DE");
        PIO.setConfig(context, config);
        config.setCountryCode("FR");
        // Saving through ConfigStore after setConfig overwrites the later state but leaves the
        // state stored by setConfig in place.
        assertTrue(ConfigStore.saveConfig(context, config));

        newProcess();
        assertEquals("FR", PIO.getRestoredPIOConfig(context).getCountryCode());

        // Writing invalid JSON into the later state file makes it unreadable.
        FileWriter writer = new FileWriter(new File(context.getFilesDir(), "PIOState.bin"));
        writer.write("{broken");
        writer.close();
        newProcess();
        // With the later file broken, the restore falls back to the state stored by setConfig, so
        // the country is DE again.
        assertEquals("DE", PIO.getRestoredPIOConfig(context).getCountryCode());

        new File(context.getFilesDir(), "PIOInitialState.bin").delete();
        newProcess();
        // With both files unusable, the restore yields a config whose country code is null.
        assertNull(PIO.getRestoredPIOConfig(context).getCountryCode());
    }
}
