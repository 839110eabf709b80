/*
 * Configures the print SDK once, when Android creates this Application object for the process.
 * onCreate first starts the push and crash-reporting libraries, then fills the single PIOConfig
 * field with environment, font, side-menu, link and photo-source settings. Only at the very end is
 * that config passed to PIO.setConfig, so any new setting belongs above that call. A PIOException
 * from setConfig is caught and printed, and onCreate still returns normally.
 */
package social.printfest;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.PIOException;
import print.io.photosource.PhotoSource;
import print.io.piopublic.Environment;
import print.io.piopublic.ShoppingCartDeleteMode;
import print.io.piopublic.SideMenuButton;

public class AppPrintfest extends Application

{

    private PhotoSourceFactory photoSourceFactory;
    private PhotoSourceFactory psFactory = new PhotoSourceFactory();
    private PIOConfig config = new PIOConfig();

    @Override
    public void onCreate()
    {
        super.onCreate();
        OneSignal.startInit(this).init();
        Fabric.with(this, new Crashlytics());
        // The factory must exist before the photo-source calls further down, which all go through
        // this instance.
        photoSourceFactory = new PhotoSourceFactory();
        config.setEnvironment(Environment.LIVE);
        config.setSplashScreenTimeout(1000);
        config.setRecipeID("YOUR_RECIPE_ID");
        config.setFontPathInAssetsLight("HelveticaNeueLTStd-Md.otf");
        config.setFontPathInAssetsNormal("HelveticaNeueLTStd-Lt.otf");
        config.setFontPathInAssetsBold("HelveticaNeueLTStd-Bd.otf");
        config.setFontPathInAssetsTitle("Somatic-Rounded.otf");
        config.setHideStatusBar(true);
        config.setHideComingSoonProducts(true);

        config.setShowCouchHintOverlay(true);
        config.setPartnerName(getString(R.string.partner_name));
        config.hidePhotoSourcesInSideMenu(true);
        config.setShoppingCartDeleteMode(ShoppingCartDeleteMode.VISIBLE);
        config.setSideMenuEnabled(true);

        // Arrays.asList returns a fixed-size list whose remove throws
        // UnsupportedOperationException, so the values are copied into an ArrayList first;
        // removing EXIT then leaves every other SideMenuButton constant, in declaration order, for
        // setVisibleSideMenuButtons.
        List<SideMenuButton> sideMenuButtons = new ArrayList<>(Arrays.asList(SideMenuButton.values()));
        sideMenuButtons.remove(SideMenuButton.EXIT);

        config.setHelpUrl("http://www.examplestudio.example/privacy.html");

        config.setVersionHiddenInSideMenu(true);
        config.setVisibleSideMenuButtons(sideMenuButtons);

        config.setTextAllowedInCropScreen(false);
        config.setGooglePlayAppUrl("https://play.google.com/store/apps/details?id=social.printfest");
        config.setGooglePlayRateUrl("market://details?id=social.printfest");
        config.setFacebookPageUrl("https://www.facebook.com/examplestudio");
        config.setSupportEmail("hello@examplestudio.example");

        // The list keeps insertion order: the phone source comes first and the Vlado source last,
        // and the same factory method is called again below to pick the default.
        ArrayList<PhotoSource> photoSources = new ArrayList<>();
        photoSources.add(photoSourceFactory.getPhonePS());
        photoSources.add(photoSourceFactory.getInstagramPS());
        photoSources.add(photoSourceFactory.getFacebookPS());
        photoSources.add(photoSourceFactory.getPicasaPS());
        photoSources.add(photoSourceFactory.getFlickrPS());
        photoSources.add(photoSourceFactory.getVladoPS());

        // Sets the default photo source
        config.setDefaultPhotoSource(photoSourceFactory.getVladoPS());
        // Sets the photo sources to the previously added ArrayList
        config.setPhotoSources(photoSources);


        config.setFacebookAppId(getString(R.string.facebook_app_id));
        try
        {
            // Called only after every setter has run on config; on PIOException the trace is
            // printed and nothing else happens.
            PIO.setConfig(this, config);
        } catch (PIOException e)
        {
            e.printStackTrace();
        }

    }

}
