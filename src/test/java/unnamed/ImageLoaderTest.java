/*
 * Loads one image URL into MyImageView three ways. First it comes from the server run by
 * StandInRule, then from the memory cache once the server is stopped, then from the file cache
 * after the memory entry is removed. The last bitmap must match the first at a sample pixel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import print.io.imageloader.MyImageView;
import standin.StandInRule;
import standin.Ui;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static final String URL = "https://api.printfest.example/images/red?w=40&h=30";

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void displaysImageFromServerThenFromMemoryAndFileCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        MyImageView first = display(context);
        Ui.until(() -> first.getDrawable() != null);
        Bitmap shown = ((LoadedImage) first.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());

        // from here on the images come from the caches alone
        standIn.server().stop();
        // The same drawable instance comes back, so the second display was answered from memory
        // without a request.
        assertSame(first.getDrawable(), display(context).getDrawable());

        // The sizes must match the key that display builds, or fileFor would name a different
        // file.
        CacheKey key = new CacheKey(URL, 100, 100);
        File file = new FileCache(context).fileFor(key);
        // The file may be written after the view is shown, so the test waits until it decodes.
        Ui.until(() -> BitmapFactory.decodeFile(file.getPath()) != null);
        // With the memory entry removed and the server still stopped, only the file cache can
        // answer.
        MemoryCache.remove(key);
        MyImageView third = display(context);
        Ui.until(() -> third.getDrawable() != null);
        // Pixel (5, 5) checks that the image decoded from the file equals the first bitmap.
        assertEquals(shown.getPixel(5, 5), ((LoadedImage) third.getDrawable()).getBitmap().getPixel(5, 5));
    }

    private static MyImageView display(Context context) {
        MyImageView view = new MyImageView(context);
        ImageLoader.display(context, URL, view, 0, 100, null);
        return view;
    }
}
