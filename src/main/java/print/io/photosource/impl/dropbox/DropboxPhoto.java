/*
 * Represents one Dropbox image in the grid, holding its full-size URL, its thumbnail URL and its
 * file name. Its view holder takes the photo source, context and minimum bitmap dimension from the
 * adapter once. On each update, the holder asks ImageLoader to load the thumbnail into the cell
 * and writes the file name. It then shows or hides a translucent overlay with a one-based
 * selection number, depending on whether the photo is selected.
 */
package print.io.photosource.impl.dropbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.R;
import print.io.imageloader.MyImageView;
import print.io.photosource.PhotoSource;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;
import print.io.photosource.defaultgenericimpl.items.Item;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.ImageLoader;

public class DropboxPhoto extends Photo {

    private String fileName;

    public DropboxPhoto(final String url, final String thumbnail, final String fileName) {
        // imageUrl and thumbnailUrl are inherited Photo fields. The navigator passes in
        // ready-built Dropbox API URLs whose path has already had spaces and brackets escaped.
        this.imageUrl = url;
        this.thumbnailUrl = thumbnail;
        this.fileName = fileName;
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup parent) {
        return inflater.inflate(R.layout.grid_item_photosource_dropbox, parent, false);
    }

    @Override
    public DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(final View view, final DefaultPhotoSourceAdapter<?> adapter) {
        return new DropboxPhotoViewHolder(view, adapter);
    }

    static class DropboxPhotoViewHolder implements DefaultPhotoSourceAdapter.ItemViewHolder {

        private PhotoSource photoSource;

        private Context context;

        /**
         * Read from the adapter once and passed unchanged to ImageLoader.displayImage on every
         * update.
         */
        private int minBitmapDim;

        private MyImageView imageViewImage;

        private TextView textViewDropboxFolderName;

        private View viewOverlay;

        private TextView textViewImageIndex;

        public DropboxPhotoViewHolder(final View view, final DefaultPhotoSourceAdapter<?> adapter) {
            // get data from adapter
            this.photoSource = adapter.getPhotoSource();
            this.context = adapter.getContext();
            this.minBitmapDim = adapter.getMinBitmapDim();

            // initialize views
            this.imageViewImage = (MyImageView) view.findViewById(R.id.imageview_image);
            this.textViewDropboxFolderName = (TextView) view.findViewById(R.id.textview_dropbox_folder_name);
            this.viewOverlay = view.findViewById(R.id.overlay_translucent);
            this.textViewImageIndex = (TextView) view.findViewById(R.id.textview_image_index);
        }

        @Override
        public boolean canUpdate(final Item item) {
            // Only DropboxPhoto matches, since update casts the item to read its fileName and
            // selection state.
            return item instanceof DropboxPhoto;
        }

        @Override
        public void update(final Item item) {
            final DropboxPhoto dropboxPhoto = (DropboxPhoto) item;

            // The grid loads the thumbnail URL, never the full-size imageUrl. The photo source,
            // context and minBitmapDim cached in the constructor are passed along with it.
            ImageLoader.displayImage(this.photoSource, this.context, dropboxPhoto.thumbnailUrl,
                    this.imageViewImage, null, R.drawable.placeholder_featured, null, this.minBitmapDim, null);

            this.textViewDropboxFolderName.setText(dropboxPhoto.fileName);

            // Both branches set the overlay and index visibility, because the cell may be recycled
            // from a photo with the opposite selection state.
            if (dropboxPhoto.isSelected()) {
                this.viewOverlay.setVisibility(View.VISIBLE);

                this.textViewImageIndex.setVisibility(View.VISIBLE);
                // The number shown is one-based: a photo whose getIndexOfPhoto returns 0 shows
                // "1", and index 4 shows "5".
                this.textViewImageIndex.setText(String.valueOf(dropboxPhoto.getIndexOfPhoto() + 1));
            } else {
                this.viewOverlay.setVisibility(View.INVISIBLE);

                this.textViewImageIndex.setVisibility(View.INVISIBLE);
            }
        }

    }

}
