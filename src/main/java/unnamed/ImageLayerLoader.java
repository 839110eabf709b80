/*
 * Opens an image editor when a layer on the customize view is double-tapped. The tapped layer is
 * looked up in the view's space, and nothing happens if the layer is missing, flags
 * hasResolutionWarning(false), or has no image container. Otherwise the container's photo is
 * loaded at half the maximum image size and shown in EditImageDialog. Saving copies the edited
 * container into the layer and redraws the view; cancelling recycles the bitmap and clears the
 * highlight.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import print.io.ActivitySideMenu;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.view.CustomizeProductView;

public class ImageLayerLoader implements CustomizeProductView.OnLayerDoubleTapListener
{
    private CustomizeProductView productView;
    private Layer                layer;
    private FragmentActivity     activity;

    @Override
    public void onLayerDoubleTap (final CustomizeProductView customizeProductView, final String layerId) {
        // The view, activity and layer are kept in fields and copied to locals, so the nested
        // callbacks keep the ones from this tap.
        // A second double tap overwrites the fields, even while an earlier load is still pending.
        this.productView = customizeProductView;
        this.activity = this.productView.getFragmentActivity();
        this.layer = this.productView.getSpace().getLayerById (layerId);
        final CustomizeProductView tapView = this.productView;
        final FragmentActivity tapActivity = this.activity;
        final Layer tapLayer = this.layer;
        if (this.layer == null || this.layer.hasResolutionWarning (false)) {
            return;
        }
        final LayerImageContainer container = this.layer.getContainer();
        if (container == null) {
            return;
        }
        final String photoUrl = PhotoUrlResolver.getPhotoUrl (this.activity, container.photoData);
        // Loads at half the device limit; a maximum of 2048 gives a load size of 1024.
        final int maxSize = BitmapUtils.getMaxImageSize (this.activity) / 2;
        ImageLoader.load (this.activity, photoUrl, maxSize, new ImageLoader.OnImageLoadListener() {
            Bitmap bitmap;

            @Override
            public void onImageLoadComplete (final boolean success, final LoadedImage loadedImage) {
                // Only a null image stops here; the success flag is not checked, so a non-null
                // image still opens the dialog.
                if (loadedImage == null) {
                    return;
                }
                this.bitmap = loadedImage.getBitmap();
                // True only when the activity is an ActivitySideMenu whose status-bar override is
                // exactly Boolean.FALSE; a null or TRUE override leaves it false.
                Boolean overrideDisabled = false;
                if (tapActivity instanceof ActivitySideMenu) {
                    overrideDisabled = Boolean.FALSE.equals (((ActivitySideMenu) tapActivity).getStatusBarOverride());
                }
                final EditImageDialog editImageDialog = new EditImageDialog (overrideDisabled);
                editImageDialog.setListener (new EditImageDialog.Listener() {
                    @Override
                    public void onCancelled() {
                        BitmapUtils.recycle (bitmap);
                        tapView.clearHighlight();
                    }

                    @Override
                    public void onSaved (final LayerImageContainer layerImageContainer) {
                        // Writes into the layer's existing container rather than replacing it, so
                        // anything else holding that container sees the edit.
                        tapLayer.getContainer().copyFrom (layerImageContainer);
                        tapView.postInvalidate();
                    }
                });
                editImageDialog.setData (tapLayer, this.bitmap, loadedImage.getScaleFactor(), tapView.getGlobalScale(), false, tapView.getProductType(), tapView.getCustomizeProduct().getTemplateName());
                editImageDialog.show (tapActivity.getSupportFragmentManager(), null);
            }
        });
    }
}
