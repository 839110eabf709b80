/*
 * Drives ActivitySelectPhotos under Robolectric through each kind of photo source, with the server
 * of StandInRule serving the folders that photos() writes into a temporary directory. A test opens
 * the screen through start with a config of its sources and signs in where the source asks. It
 * then alternates items, which waits for the grid to reach a count, with tap, which clicks grid
 * positions. next presses Next and checks the started list screen and the selection saved for it.
 * Every wait goes through until, or through an idle of the main looper before views are read.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Ui.until;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.photosource.PhotoSource;
import print.io.photosource.defaultgenericimpl.DialogPhotoSourceLogin;
import print.io.photosource.defaultgenericimpl.items.Album;
import print.io.photosource.defaultgenericimpl.items.Photo;
import print.io.photosource.impl.picasa.PicasaPhotoSource;
import print.io.photosource.impl.preselected.PreselectedPhotoSource;
import print.io.piopublic.Dimension;
import social.printfest.PhotoSourceFactory;
import standin.StandInRule;
import standin.Ui;
import unnamed.AlertCallbacks;
import unnamed.SdkUtils;
import unnamed.SelectionDialogFragment;
import unnamed.SpannedTitleDialog;

/**
 * Choosing photos for a set of four coasters (type 4: up to four photos, then the list screen) from
 * each photo source, against the stand-in photo services showing two albums: beach (2 photos) and
 * city (3 photos).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelectPhotosTest {

    @Rule
    public final StandInRule standIn = new StandInRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final PhotoSourceFactory sources = new PhotoSourceFactory();
    /**
     * Filled in creation order: beach p0 and p1, then city p0 to p2. So files.get(2) is city/p0
     * and files.get(4) is city/p2.
     */
    private final List<File> files = new ArrayList<>();
    private ActivitySelectPhotos screen;

    @Before
    public void photos() throws Exception {
        for (String album : new String[] { "beach", "city" }) {
            File dir = folder.newFolder(album);
            // beach gets 2 images and city 3; the width 300 + i gives each image of a folder a
            // different size.
            for (int i = 0; i < (album.equals("beach") ? 2 : 3); i++) {
                File file = new File(dir, "p" + i + ".png");
                ImageIO.write(new BufferedImage(300 + i, 200, BufferedImage.TYPE_INT_RGB), "png", file);
                files.add(file);
            }
        }
        // The whole root is served, so folders that a test adds later, such as the trip and many
        // folders, are served as well.
        standIn.server().photos.serve(folder.getRoot());
    }

    @Test
    public void phoneGalleryListsItsBucketsAsAlbumsAmongSixSourceTiles() throws Exception {
        // Registers the provider under the media authority that MediaStore content URIs use, so
        // the gallery's queries reach this table.
        ContentProvider media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        for (File file : files) {
            ContentValues row = new ContentValues();
            // The bucket id is the hash of the folder name, so all images of one folder share a
            // bucket.
            row.put(MediaStore.Images.Media.BUCKET_ID, file.getParentFile().getName().hashCode());
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            // DATE_ADDED rises and DATE_TAKEN falls with the file's index, so the two columns sort
            // the rows in opposite orders.
            row.put(MediaStore.Images.Media.DATE_ADDED, files.indexOf(file));
            row.put(MediaStore.Images.Media.DATE_TAKEN, -files.indexOf(file));
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Every row claims 300 by 200, whatever the file's own width.
            row.put(MediaStore.Images.Media.WIDTH, 300);
            row.put(MediaStore.Images.Media.HEIGHT, 200);
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        open(sources.getPhonePS(), sources.getInstagramPS(), sources.getFacebookPS(), sources.getPicasaPS(), sources.getFlickrPS(),
                sources.getVladoPS(), sources.getDropboxSource());
        // Seven sources are configured, and each of the two rows holds three tiles.
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.dummy_1)).getChildCount());
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.dummy_2)).getChildCount());

        GridView albums = items(2);
        assertEquals("beach", ((Album) albums.getItemAtPosition(0)).getTitle());
        assertEquals(2, ((Album) albums.getItemAtPosition(0)).getPhotosCount());
        assertEquals(3, ((Album) albums.getItemAtPosition(1)).getPhotosCount());
        tap(1);
        // The city album shows four items for its three photos; positions 1 and 3 pick
        // files.get(2) and files.get(4), city/p0 and city/p2.
        items(4);
        tap(1, 3);
        next(16, files.get(2).getPath(), files.get(4).getPath());

        ((LinearLayout) screen.findViewById(R.id.dummy_2)).getChildAt(2).performClick();
        // The third tile of the second row opens a root of 88 items, the count the app gallery
        // test sees for getVladoPS.
        items(88);
    }

    @Test
    public void galleryOfTheAppShowsEachImageAsAnAlbum() throws Exception {
        open(sources.getVladoPS());
        items(88);
        // Each image opens as an album of two items with its photo at position 1. Tapping position
        // 0 after selecting leads back to the 88-item root.
        tap(0);
        String first = ((Photo) items(2).getItemAtPosition(1)).getImageUrl();
        tap(1, 0);
        items(88);
        tap(5);
        String sixth = ((Photo) items(2).getItemAtPosition(1)).getImageUrl();
        tap(1);
        next(23, first, sixth);
    }

    @Test
    public void preselectedPhotosOfTheConfigAreChosenAlready() throws Exception {
        String beach = "https://lh3.googleusercontent.com/beach/p0.png";
        String city = "https://lh3.googleusercontent.com/city/p2.png";
        PIOConfig config = config(new PreselectedPhotoSource());
        // The blank URI among the three is not counted, so the grid holds two photos and the
        // counter reads 2/4.
        config.setImageUris(Arrays.asList(beach, " ", city));
        start(config);
        GridView grid = items(2);
        assertTrue(((Photo) grid.getItemAtPosition(0)).isSelected());
        assertEquals("2/4 images", text(R.id.textview_pic_num));
        next(160, beach, city);
    }

    @Test
    public void instagramSignsInAndPagesItsFeedAndSelectAllStopsAtTheProductsLimit() throws Exception {
        open(sources.getInstagramPS());
        signIn();
        GridView feed = items(5);
        // Select all fills only the product's four slots, positions 0 to 3, and shows one toast
        // for the rest.
        screen.onClickSelectAllButton(null);
        assertEquals(screen.getString(R.string.max_image_count_exceed_thickprints_photo_select), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("4/4 images", text(R.id.textview_pic_num));
        assertFalse(((Photo) feed.getItemAtPosition(4)).isSelected());
        tap(0);
        assertEquals("3/4 images", text(R.id.textview_pic_num));
        // Position 4 takes the freed slot; reselecting position 0 then hits the limit again and
        // shows a second toast. The expected URLs are those of positions 1 to 4.
        tap(4, 0);
        assertEquals(2, ShadowToast.shownToastCount());
        String cdn = "https://igcdn-photos.akamaihd.net/";
        next(17, cdn + "beach/p1.png", cdn + "city/p0.png", cdn + "city/p1.png", cdn + "city/p2.png");
    }

    @Test
    public void facebookSignsInAndListsAlbums() throws Exception {
        open(sources.getFacebookPS());
        signIn();
        items(2);
        tap(0);
        items(3);
        // The beach album shows three items for its two photos; positions 1 and 2 are p0 and p1.
        tap(1, 2);
        next(18, "https://scontent.xx.fbcdn.net/beach/p0.png", "https://scontent.xx.fbcdn.net/beach/p1.png");
    }

    @Test
    public void facebookPagesAlbumsPastTheFirstPageWithoutRepeatingThem() throws Exception {
        // Thirty-nine empty trip folders make 41 albums together with beach and city. The first
        // page shows 40, and scrolling to the last loads exactly one more, trip38 at position 40;
        // a repeated page would give more than 41 items.
        for (int i = 0; i < 39; i++) {
            folder.newFolder(String.format("trip%02d", i));
        }
        open(sources.getFacebookPS());
        signIn();
        items(40).setSelection(39);
        assertEquals("trip38", ((Album) items(41).getItemAtPosition(40)).getTitle());
    }

    @Test
    public void flickrSignsInWithOAuth1AndSignsItsCallsWithTheAccessToken() throws Exception {
        open(sources.getFlickrPS());
        signIn();
        // Photostream comes before the two folders, so position 2 opens city.
        GridView albums = items(3);
        assertEquals("Photostream", ((Album) albums.getItemAtPosition(0)).getTitle());
        tap(2);
        items(4);
        tap(1, 3);
        next(19, "https://farm1.staticflickr.com/city/p0_s_o.png", "https://farm1.staticflickr.com/city/p2_s_o.png");
    }

    @Test
    public void dropboxSignsInAndDownloadsWithItsToken() throws Exception {
        open(sources.getDropboxSource());
        signIn();
        items(2);
        // Position 1 is city; positions 2 and 3 of its four items are p1 and p2.
        tap(1);
        items(4);
        tap(2, 3);
        next(21, "https://api-content.dropbox.com/1/files/dropbox/city/p1.png", "https://api-content.dropbox.com/1/files/dropbox/city/p2.png");
    }

    @Test
    public void picasaTakesTheTokenOfTheChosenAccount() throws Exception {
        Account account = new Account("ann@example.com", "com.google");
        AccountManager accounts = AccountManager.get(context);
        shadowOf(accounts).addAccount(account);
        // The token, issued by the test server, is registered for the account under the Picasa
        // scope, so the source can read it once the account is picked.
        accounts.setAuthToken(account, "oauth2:https://picasaweb.google.com/data/", standIn.server().photos.issueToken());
        open(new PicasaPhotoSource());
        until(() -> dialog(SelectionDialogFragment.class) != null);
        ViewGroup choices = dialog(SelectionDialogFragment.class).getView().findViewById(R.id.layout_content_items);
        choices.getChildAt(0).performClick();
        items(2);
        tap(0);
        items(3);
        // p1 is tapped before p0, and next expects p1 at index 0. So each photo's index is the
        // order in which it was chosen, not its grid position.
        tap(2, 1);
        next(20, "https://lh3.googleusercontent.com/beach/p1.png", "https://lh3.googleusercontent.com/beach/p0.png");
    }

    @Test
    public void photobucketRefusesAWrongPasswordThenLogsInAndPagesAnAlbum() throws Exception {
        // The many folder holds 41 images, p00 to p40, and is album 2 of the three at the root.
        File many = folder.newFolder("many");
        for (int i = 0; i < 41; i++) {
            ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", new File(many, String.format("p%02d.png", i)));
        }
        standIn.server().photos.addUser("ann", "secret");
        open(sources.getPhotobucketSource());
        until(() -> dialog(DialogPhotoSourceLogin.class) != null);
        View login = dialog(DialogPhotoSourceLogin.class).getView();
        ((EditText) login.findViewById(R.id.edittext_username)).setText("ann");
        ((EditText) login.findViewById(R.id.edittext_password)).setText("wrong");
        login.findViewById(R.id.button_login).performClick();
        String error = screen.getString(R.string.failed_to_login_to_photo_source, "Photobucket");
        until(() -> dialog(AlertCallbacks.class) != null);
        assertTrue(Ui.text(dialog(AlertCallbacks.class).getView()).contains(error));
        dialog(AlertCallbacks.class).dismiss();

        ((EditText) login.findViewById(R.id.edittext_password)).setText("secret");
        // The login dialog stays open after the refused attempt, so the same view is refilled for
        // the second try.
        login.findViewById(R.id.button_login).performClick();
        items(3);
        tap(2);
        // The album first shows 41 items; scrolling to the last loads one more, so position 1 is
        // p00 and position 41 is p40.
        items(41).setSelection(40);
        items(42);
        tap(1, 41);
        next(22, "https://i.photobucket.com/many/p00.png", "https://i.photobucket.com/many/p40.png");
    }

    @Test
    public void photoSizeThatWarnsIsTheLargestWidthAndHeightThatTheDesignsImageLayersNeed() throws Exception {
        // The two image layers are the same size turned a quarter, 1000 by 500 and 500 by 1000. So
        // the widest and tallest demands are equal, and the required size is square.
        CustomizeProduct design = new CustomizeProduct(new JSONObject("{spaces:[{Layers:[{Type:'Image',X2:1000,Y2:500},"
                + "{Type:'Image',X2:500,Y2:1000}]}]}"));

        Dimension least = design.getMinRequiredPhotoDimension();

        assertEquals(660, least.getWidth());
        assertEquals(660, least.getHeight());
    }

    /**
     * The first source becomes the default, so at least one source must be given.
     */
    private static PIOConfig config(PhotoSource... photoSources) {
        PIOConfig config = new PIOConfig();
        config.setPhotoSources(new ArrayList<>(Arrays.asList(photoSources)));
        config.setDefaultPhotoSource(photoSources[0]);
        return config;
    }

    private void open(PhotoSource... photoSources) throws Exception {
        start(config(photoSources));
    }

    /** Opens the screen for a set of four coasters; the default source opens once the product is loaded. */
    private void start(PIOConfig config) throws Exception {
        PIO.setConfig(context, config);
        // Product 79 and this SKU are checked again by next on the started list screen.
        Intent intent = new Intent(context, ActivitySelectPhotos.class).putExtra("PRODUCT_ID", 79)
                .putExtra("PRODUCT_VARIANT_SKU", "COASTER-CORK").putExtra("PRODUCT_COASTERS_TYPE", 4);
        screen = Robolectric.buildActivity(ActivitySelectPhotos.class, intent).setup().get();
    }

    /** Plays the user in the sign-in WebView that the source started: opens the page and follows its "Allow" link. */
    @SuppressWarnings("unchecked")
    private void signIn() throws Exception {
        // Waits for the source to start its sign-in activity, then builds that activity directly
        // from the intent's class name.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        Activity login = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        ViewGroup content = login.findViewById(android.R.id.content);
        until(() -> content.getChildCount() > 0 && shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl() != null);
        WebView web = (WebView) content.getChildAt(0);
        // Fetches the sign-in page from the URL the WebView loaded and hands its first link to the
        // WebViewClient, as a tap on that link would.
        try (InputStream page = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            Matcher allow = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(page.readAllBytes()));
            assertTrue(allow.find());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, allow.group(1));
        }
        // Returns only once the sign-in activity is finishing.
        until(login::isFinishing);
    }

    /** Waits until the grid shows count items. */
    private GridView items(int count) throws Exception {
        until(() -> {
            GridView grid = screen.findViewById(R.id.gridview_photos);
            // Compares the adapter's count, so items need not be laid out; the wait ends only when
            // the count matches exactly.
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == count;
        });
        return screen.findViewById(R.id.gridview_photos);
    }

    private void tap(int... positions) throws Exception {
        for (int position : positions) {
            GridView grid = screen.findViewById(R.id.gridview_photos);
            // Clicked with no view and id 0; the idle after each click lets its effects run before
            // the next position.
            grid.performItemClick(null, position, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Next: confirms fewer photos than coasters, checks the list screen is started for the product
     * and that the chosen photos, saved for it, come from the source and can be downloaded.
     */
    private void next(int serviceId, String... imageUrls) throws Exception {
        // serviceId must match the service of every saved photo, and it picks the configured
        // source whose download is checked.
        screen.onClickNext(null);
        shadowOf(Looper.getMainLooper()).idle();
        // With fewer photos than the four coasters, a confirmation dialog appears and is accepted.
        // With four, as in the Instagram test, none is expected.
        if (imageUrls.length < 4) {
            dialog(SpannedTitleDialog.class).getView().findViewById(R.id.button_yes).performClick();
        }
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("print.io.ActivityCustomizeList", started.getComponent().getClassName());
        assertEquals(79, started.getIntExtra("PRODUCT_ID", 0));
        assertEquals("COASTER-CORK", started.getStringExtra("PRODUCT_VARIANT_SKU"));
        Bundle chosen = SdkUtils.loadSelectedPhotos(context);
        assertEquals(imageUrls.length, chosen.size());
        PhotoSource source = null;
        for (PhotoSource each : PIO.getRestoredPIOConfig(context).getPhotoSources()) {
            // Keeps the last source with that id; source is read only for URLs starting with http.
            source = each.getServiceId() == serviceId ? each : source;
        }
        for (int i = 0; i < imageUrls.length; i++) {
            // The saved bundle is keyed by image URL.
            GenericPhoto photo = chosen.getParcelable(imageUrls[i]);
            assertEquals(serviceId, photo.getService());
            assertEquals(i, photo.getIndexOfPhoto());
            // Gallery selections are file paths, so only http URLs are downloaded.
            if (imageUrls[i].startsWith("http")) {
                assertEquals(200, source.openConnectionForImageDownload(context, imageUrls[i]).getResponseCode());
            }
        }
    }

    private <T extends Fragment> T dialog(Class<T> type) {
        // Idling first applies pending fragment transactions. The class must match exactly, and
        // null means no such fragment.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The device's media store: one table of images, queried as the gallery queries it. */
    public static class MediaStoreStandIn extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // An in-memory database, created for each provider instance, whose column names equal
            // the MediaStore keys used above.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name, _data, date_added, datetaken,"
                    + " mime_type, width, height)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The URI is ignored: every query runs on the one images table with the caller's
            // columns, filter and order.
            return db.query("images", columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given URI; SQLiteDatabase.insert returns -1 on
            // failure.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
