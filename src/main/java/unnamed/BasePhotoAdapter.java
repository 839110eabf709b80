/*
 * Base adapter for a list of photos of one GenericPhoto subtype, holding a layout inflater and a
 * per-column pixel width. findPhoto returns the stored instance that equals a given photo.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import print.io.beans.GenericPhoto;

public abstract class BasePhotoAdapter<F extends GenericPhoto>
  extends BaseAdapter
{
  protected int columnCount;
  private Context context;
  protected List<F> photos;
  protected LayoutInflater inflater;

  public BasePhotoAdapter(Context context)
  {
    this.context = context;
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
    // Holds the screen width divided by getColumnCount, that is, the width of one column: for
    // example 1080 / 4 = 270. Any override runs during this constructor.
    this.columnCount = (ViewUtils.getScreenWidth(this.context) / getColumnCount());
    this.photos = new ArrayList();
  }

  protected int getColumnCount() {
    return 4; }

  /**
   * Returns the first stored photo for which equals holds, or null for null input or no match.
   */
  public F findPhoto(F wanted) {
    if (wanted != null)
      for (Iterator<F> iterator = photos.iterator(); iterator.hasNext();) {
        F photo = iterator.next();
        if (wanted.equals(photo))
          return photo;
      }
    return null;
  }

  public Context getContext() {
    return this.context; }

  public List<F> getPhotos() {
    return this.photos; }

  public int getCount() {
    return this.photos.size(); }

  public F getItem(int position) {
    return this.photos.get(position); }

  public long getItemId(int position) {
    // Every item reports id 0.
    return 0L;
  }
}
