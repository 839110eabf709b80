/*
 * Sticker book list adapter, exposed under the customize-list name with its own Listener type.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import print.io.beans.CustomizeProduct;
import print.io.piopublic.ProductType;

/** Another name of {@link StickerbookAdapter}, the rows of the list editor. */
public class CustomizeListAdapter extends StickerbookAdapter {

	/**
	 * Adds nothing to SpaceListener.
	 */
	public interface Listener extends SpaceListener {
	}

	public CustomizeListAdapter(FragmentActivity activity, Listener listener, ProductType productType, CustomizeProduct product,
			int stickerImageWidth, int stickerImageHeight, int thumbnailWidth, int thumbnailHeight, float scale) {
		// Passes all nine arguments to the StickerbookAdapter constructor unchanged and in the
		// same order.
		super(activity, listener, productType, product, stickerImageWidth, stickerImageHeight, thumbnailWidth, thumbnailHeight, scale);
	}
}
