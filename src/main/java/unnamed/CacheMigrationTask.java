/*
 * Moves image files and the saved cart off directory layouts used by older versions, run once as a
 * Runnable. run reads the version stored for this class and picks which steps apply. The directory
 * step copies old folders to new ones, rewrites paths inside the cart's JSON, saves the cart and
 * only then deletes the old folders. The rename step then renames cached originals in the new
 * folder to the paths StorageUtils now expects. The directory step runs first because the rename
 * step reads the folder it fills.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import print.io.beans.GenericPhoto;
import print.io.beans.cart.CartItem;
import print.io.beans.cart.ShoppingCart;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;

public class CacheMigrationTask implements Runnable {
    private static final Logger logger = new Logger(new Class[] { CacheMigrationTask.class });

    private void migrateCacheDirectories() {
        String aaapioDir =
                context.getExternalFilesDir("AAAPIO").getAbsolutePath();
        String ppl3dDir =
                context.getExternalFilesDir("ProductPreviw3D").getAbsolutePath();
        String ssThumbnailsDir =
                context.getExternalFilesDir("StickerbooksThumbnails").getAbsolutePath();
        String productThumbnailsDir =
                context.getExternalFilesDir("CustomizeListThumbnails").getAbsolutePath();
        String productPreviewsDir =
                context.getExternalFilesDir("ProductV2Preview").getAbsolutePath();
        String bitmapCacheDir =
                context.getExternalFilesDir("BitmapCache").getAbsolutePath();

        String productLayoutImagesOld =
                context.getExternalFilesDir("ProductLayoutImages").getAbsolutePath();
        String productLayoutImagesNew =
                context.getExternalFilesDir("PIO_ProductLayoutImages").getAbsolutePath();

        String productLayoutImagesOld2 =
                context.getExternalFilesDir("PrintIO/ProductLayoutImages").getAbsolutePath();

        String layoutImagesOriginalOld =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String layoutImagesOriginalNew =
                context.getExternalFilesDir("PIO_LayoutImagesOriginal").getAbsolutePath();

        String linod2 =
                context.getExternalFilesDir("PrintIO").getAbsolutePath();

        // The cart is serialized before any copying, so the path rewrite works on text that still
        // holds the old paths.
        String shoppingCartString = CartStore.load(context).toJson();

        // Each pair is old folder then new folder; two old layouts feed the same new folder.
        String[][] mappings = new String[][] {
                new String[] { productLayoutImagesOld, productLayoutImagesNew },
                new String[] { productLayoutImagesOld2, productLayoutImagesNew },
                new String[] { layoutImagesOriginalOld, layoutImagesOriginalNew }
        };

        for(int i = 0; i < mappings.length; i++) {
            // The old path is escaped the way it appears inside a JSON string, and the surrounding
            // quotes are stripped, so the search text matches the serialized cart rather than the
            // raw path.
            String oldDir = JSONObject.quote(mappings[i][0]).replace("\"", "");
            shoppingCartString = shoppingCartString.replace(oldDir,
                    mappings[i][1]);
        }

        // A failed copy returns at once, before the cart is saved or any folder is deleted, so the
        // old files and old cart stay in place.
        for(int i = 0; i < mappings.length; i++) {
            try {
                StorageUtils.copyDirectory(new File(mappings[i][0]),
                        new File(mappings[i][1]));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // The cart is parsed back from the rewritten JSON and saved only after every copy has
        // succeeded.
        ShoppingCart migratedCart = ShoppingCart.fromJson(shoppingCartString);
        CartStore.save(context, migratedCart);

        // The Pictures folder, the old source for original images, is not in this list and is
        // kept. The second old layout folder sits under the "PrintIO" folder, which is deleted.
        String[] deleteDirectories = new String[] {
            aaapioDir,
            ppl3dDir,
            ssThumbnailsDir,
            productThumbnailsDir,
            productPreviewsDir,
            bitmapCacheDir,
            productLayoutImagesOld,
            linod2,
        };
        for(String dir : deleteDirectories) {
            File dirFile = new File(dir);
            if(dirFile.exists()) {
                StorageUtils.deleteRecursively(dirFile);
                dirFile.delete();
            }
        }
    }

    /**
     * Collects the photo of every layer that has a container and photo data, across all spaces of
     * all cart items; spaces with no layers and layers with no container are skipped.
     */
    private void renameCachedPhotos() {
        List<GenericPhoto> cachePhotos = new ArrayList<GenericPhoto>();
        ShoppingCart cart = CartStore.load(context);
        for(CartItem item : cart.getItems()) {
            for(Space space : item.getCustomizeProduct().getSpaces()) {
                if(space.getLayers() == null) {
                    continue;
                }
                for(Layer layer : space.getLayers()) {
                    if(layer.getContainer() == null) {
                        continue;
                    }
                    if(layer.getContainer().photoData != null) {
                        cachePhotos.add(layer.getContainer().photoData);
                    }
                }
            }
        }
        String layersDir = context.getExternalFilesDir("PIO_LayoutImagesOriginal").getAbsolutePath();
        for(GenericPhoto photo : cachePhotos) {
            // The cached name is the image URL's hashCode plus ".jpg"; hashCode may be negative,
            // giving a name such as "-42.jpg".
            String origFilePath = layersDir + File.separatorChar +
                    photo.getImageUrl().hashCode() + ".jpg";
            File origFile = new File(origFilePath);
            if(origFile.exists()) {
                String oldFilePath = StorageUtils.pathFor(context, photo);
                File oldFile = new File(oldFilePath);
                // A failed rename is only logged; the file keeps its hash-based name and the loop
                // continues.
                if (!origFile.renameTo(oldFile)) {
                    logger.debug("Failed to rename file:" +
                            origFile.getAbsolutePath() + " to " + oldFile.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void run() {
        // Locking on the instance keeps two concurrent runs of the same task from migrating at
        // once.
        synchronized(this) {
            String oldVersion = VersionStore.load(context, CacheMigrationTask.class.getName());
            // Only migrate data left behind by older versions
            if(oldVersion != null) {
                // With a stored version of "3.1.0" both steps run; with "3.2.0" only the rename
                // step runs; with "3.2.11" or later neither does.
                if (VersionUtils.compareVersions(oldVersion, "3.1.33") < 0) {
                    migrateCacheDirectories();
                }
                if(VersionUtils.compareVersions(oldVersion, "3.2.11") < 0) {
                    renameCachedPhotos();
                }
            }
        }
    }

    private Context context;
    public CacheMigrationTask(Context context) {
        // The application context is kept, so the task holds no reference to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }
}
