/*
 * Supplies the grid cell for the entry that leads back up one folder in the Dropbox browser. It
 * inflates the shared Dropbox grid layout and binds it through a nested holder. The holder caches
 * the adapter's "up" drawable and the cell's views once, at construction. Each update then shows
 * that drawable and hides the name, overlay and index views.
 */
package print.io.photosource.impl.dropbox;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import print.io.R;
import print.io.imageloader.MyImageView;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;
import print.io.photosource.defaultgenericimpl.items.BackItem;
import print.io.photosource.defaultgenericimpl.items.Item;

public class DropboxBackItem extends BackItem {

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup parent) {
        // The same layout is used for folders and photos, so holders of all three item types look
        // up the same view ids. attachToRoot is false, so the adapter attaches the returned view
        // itself.
        return inflater.inflate(R.layout.grid_item_photosource_dropbox, parent, false);
    }

    @Override
    public DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(final View view, final DefaultPhotoSourceAdapter<?> adapter) {
        return new DropboxBackItemViewHolder(view, adapter);
    }

    static class DropboxBackItemViewHolder implements DefaultPhotoSourceAdapter.ItemViewHolder {

        private Drawable drawableUp;

        private MyImageView imageViewImage;

        private TextView textViewDropboxFolderName;

        private View viewOverlay;

        private TextView textViewImageIndex;

        public DropboxBackItemViewHolder(final View view, final DefaultPhotoSourceAdapter<?> adapter) {
            // get data from adapter
            this.drawableUp = adapter.getDrawableUp();

            // initialize views
            this.imageViewImage = (MyImageView) view.findViewById(R.id.imageview_image);
            this.textViewDropboxFolderName = (TextView) view.findViewById(R.id.textview_dropbox_folder_name);
            this.viewOverlay = view.findViewById(R.id.overlay_translucent);
            this.textViewImageIndex = (TextView) view.findViewById(R.id.textview_image_index);
        }

        @Override
        public boolean canUpdate(final Item item) {
            // Accepts any BackItem, not only DropboxBackItem, so a recycled cell can be rebound to
            // whatever back entry the adapter supplies.
            return item instanceof BackItem;
        }

        @Override
        public void update(final Item item) {
            // CENTER draws the drawable at its own size without scaling it. The other views use
            // INVISIBLE rather than GONE, so the cell keeps the same layout size as folder and
            // photo cells.
            this.imageViewImage.setScaleType(ImageView.ScaleType.CENTER);
            this.imageViewImage.setImageDrawable(this.drawableUp);

            this.textViewDropboxFolderName.setVisibility(View.INVISIBLE);

            this.viewOverlay.setVisibility(View.INVISIBLE);

            this.textViewImageIndex.setVisibility(View.INVISIBLE);
        }

    }

}
