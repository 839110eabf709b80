/*
 * List adapter that shows media items, where each Item builds its own row view and the
 * ItemViewHolder that fills it. getView reuses a recycled view only if its holder accepts the new
 * item, and otherwise asks the item for a new view and holder stored as the view's tag. The
 * constructor loads the folder icons and a thumbnail size that holders can read back through the
 * getters.
 */
package print.io.photosource.defaultgenericimpl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.defaultgenericimpl.items.Item;

import unnamed.ScreenUtils;

public class DefaultPhotoSourceAdapter<S extends PhotoSource> extends BaseAdapter {
	
	public static final int DEFAULT_NUMBER_OF_COLUMNS = 3;
	
	protected Context context;
	
	protected LayoutInflater inflater;
	
	protected int minBitmapDim;
	
	protected List<Item> items;
	
	protected Drawable drawableUp;
	
	protected Drawable folderDrawable;
	
	protected S photoSource;
	
	public DefaultPhotoSourceAdapter(Context context, S photoSource) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Screen width split over three columns, e.g. 1080 pixels gives 360.
		minBitmapDim = ScreenUtils.getScreenWidth(context) / DEFAULT_NUMBER_OF_COLUMNS;
		drawableUp = context.getResources().getDrawable(R.drawable.icon_navigate_folder_up);
		folderDrawable = context.getResources().getDrawable(R.drawable.icon_folder);
		this.photoSource = photoSource;
	}
	
	public Context getContext() {
		return context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called before setItems gives a list.
		return items != null ? items.size() : 0;
	}
	
	public Drawable getDrawableUp() {
		return drawableUp;
	}
	
	public Drawable getFolderDrawable() {
		return folderDrawable;
	}
	
	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	public List<Item> getItems() {
		return items;
	}
	
	public int getMinBitmapDim() {
		return minBitmapDim;
	}
	
	public S getPhotoSource() {
		return photoSource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = items.get(position);
		ItemViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ItemViewHolder) convertView.getTag();
			// The holder decides whether this recycled view fits the new item; if not, a new view
			// is built instead of reusing it.
			if (!viewHolder.canUpdate(item)) {
				viewHolder = null;
			}
		}
		
		if (viewHolder == null) {
			convertView = item.createView(inflater, parent);
			viewHolder = item.createViewHolder(convertView, this);
			// Storing the holder as the tag is what lets the convertView branch find it when the
			// view is recycled.
			convertView.setTag(viewHolder);
		}
		
		viewHolder.update(item);
		return convertView;
	}
	
	public void setItems(List<Item> items) {
		this.items = items;
	}
	
	/**
	 * Row binder created by an Item: canUpdate says whether its view can show another item, and
	 * update fills the view.
	 */
	public interface ItemViewHolder {
		
		public boolean canUpdate(Item item);
		
		public void update(Item item);
		
	}
}
