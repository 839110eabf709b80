/*
 * Describes a titled folder grid cell and is the base class of Album. FolderViewHolder only writes
 * the title into the folder layout and does not use the thumbnail URL that the constructor stores.
 */
package print.io.photosource.defaultgenericimpl.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.R;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;

public class Folder extends Item {
	protected String title;
	
	public Folder() {}

	public Folder(String thumbnailUrl, String title) {
		this.thumbnailUrl = thumbnailUrl;
		this.title = title;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.grid_item_photosource_folder, parent, false);
	}

	@Override
	public DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
		return new FolderViewHolder(view, adapter);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	static class FolderViewHolder implements DefaultPhotoSourceAdapter.ItemViewHolder {
		private TextView textViewFolderName;

		public FolderViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
			textViewFolderName = (TextView) view.findViewById(R.id.textview_folder_name);
		}

		@Override
		public boolean canUpdate(Item item) {
			// Because Album extends Folder, the extra check leaves albums to AlbumViewHolder,
			// which also shows the thumbnail and count that this holder has no views for.
			return item instanceof Folder && !(item instanceof Album);
		}

		@Override
		public void update(Item item) {
			Folder folder = (Folder) item;
			textViewFolderName.setText(folder.title);
		}
	}
}
