/*
 * Represents the up cell of the photo grid. It reuses the plain photo layout, but BackViewHolder
 * fills it with the adapter's up drawable instead of a loaded image. It carries no data of its
 * own, so every BackItem looks the same.
 */
package print.io.photosource.defaultgenericimpl.items;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import print.io.R;
import print.io.imageloader.MyImageView;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;

public class BackItem extends Item {
	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.grid_item_photosource, parent, false);
	}

	@Override
	public DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
		return new BackViewHolder(view, adapter);
	}

	static class BackViewHolder implements DefaultPhotoSourceAdapter.ItemViewHolder {
		private Drawable drawableUp;
		private TextView textViewImageIndex;
		private View viewOverlay;
		private MyImageView imageViewImage;

		public BackViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
			drawableUp = adapter.getDrawableUp();
			imageViewImage = (MyImageView) view.findViewById(R.id.imageview_image);
			viewOverlay = view.findViewById(R.id.overlay_translucent);
			textViewImageIndex = (TextView) view.findViewById(R.id.textview_image_index);
		}

		@Override
		public boolean canUpdate(Item item) {
			return item instanceof BackItem;
		}

		@Override
		public void update(Item item) {
			// The photo layout may have shown a selected photo before, so the scale type, overlay
			// and index badge are reset on each update; INVISIBLE keeps the cell's size unchanged.
			imageViewImage.setScaleType(ImageView.ScaleType.CENTER);
			imageViewImage.setImageDrawable(drawableUp);
			viewOverlay.setVisibility(View.INVISIBLE);
			textViewImageIndex.setVisibility(View.INVISIBLE);
		}
	}
}
