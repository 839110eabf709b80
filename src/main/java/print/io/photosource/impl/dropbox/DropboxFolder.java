/*
 * Represents a Dropbox folder in the photo grid, holding its display title and the metadata URL
 * used to list its contents. The navigator creates these from a listing response. When the folder
 * is opened, the navigator passes getPath back into the next listing request. The nested holder
 * draws the cell with the adapter's folder drawable and the folder name, and hides the selection
 * overlay and index.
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
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Item;

public class DropboxFolder extends Folder {

    /**
     * Despite its name, this holds the full metadata request URL built by the navigator, not a
     * bare Dropbox path.
     */
    private String path;

    public DropboxFolder(final String folderName, final String path) {
        // title is inherited from Folder and is the text the view holder displays.
        this.title = folderName;
        this.path = path;
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup parent) {
        return inflater.inflate(R.layout.grid_item_photosource_dropbox, parent, false);
    }

    @Override
    public DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(final View view, final DefaultPhotoSourceAdapter<?> adapter) {
        return new DropboxFolderViewHolder(view, adapter);
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    static class DropboxFolderViewHolder implements DefaultPhotoSourceAdapter.ItemViewHolder {

        private Drawable folderDrawable;

        private MyImageView imageViewImage;

        private TextView textViewDropboxFolderName;

        private View viewOverlay;

        private TextView textViewImageIndex;

        public DropboxFolderViewHolder(final View view, final DefaultPhotoSourceAdapter<?> adapter) {
            // get data from adapter
            this.folderDrawable = adapter.getFolderDrawable();

            // initialize views
            this.imageViewImage = (MyImageView) view.findViewById(R.id.imageview_image);
            this.textViewDropboxFolderName = (TextView) view.findViewById(R.id.textview_dropbox_folder_name);
            this.viewOverlay = view.findViewById(R.id.overlay_translucent);
            this.textViewImageIndex = (TextView) view.findViewById(R.id.textview_image_index);
        }

        @Override
        public boolean canUpdate(final Item item) {
            // Only DropboxFolder matches, because update casts the item to that type to read its
            // title.
            return item instanceof DropboxFolder;
        }

        @Override
        public void update(final Item item) {
            final DropboxFolder dropboxFolder = (DropboxFolder) item;

            this.imageViewImage.setScaleType(ImageView.ScaleType.CENTER);
            this.imageViewImage.setImageDrawable(this.folderDrawable);

            // Overwrites any text left in this recycled cell by an earlier binding.
            this.textViewDropboxFolderName.setText(dropboxFolder.title);

            // For folders, the selection overlay and index number are hidden regardless of what
            // the cell showed before.
            this.viewOverlay.setVisibility(View.INVISIBLE);

            this.textViewImageIndex.setVisibility(View.INVISIBLE);
        }

    }

}
