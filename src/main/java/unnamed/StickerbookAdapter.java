/*
 * Shows each space of a customized product as a row with its photo thumbnail, an overlay image
 * shared by all rows, a quantity label and a resolution-warning marker. The overlay is loaded
 * once, from the first row drawn after the icon sizes are known, and is kept in overlayBitmap,
 * which getView, buildCartIconData and recycle all use. One shared gesture listener opens a
 * dimension dialog when a warning is tapped, and an edit dialog when a photo is tapped; saving the
 * edit rewrites the stored thumbnail. buildCartIconData blocks the calling thread on latches until
 * each load callback has fired. recycle frees the bitmaps and removes the thumbnails getView
 * requested from the image cache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import print.io.ActivityCustomizeList;
import print.io.R;
import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;
import print.io.imageloader.MyImageViewBookProduct;
import print.io.piopublic.Dimension;
import print.io.piopublic.ProductType;

// Adapter for the stickerbook list
public class StickerbookAdapter extends BaseAdapter {

	private static final Logger LOG = new Logger(StickerbookAdapter.class);

	private FragmentActivity activity;
	private SpaceListener listener;

	private CustomizeProduct product;
	private Space space ;
	private Layer imageLayer;
	private Layer overlayLayer;

	private LayoutInflater inflater;

	private Handler handler;
	/**
	 * Sticker image size from the constructor; if either is zero, getView loads no thumbnails.
	 */
	private int overlayWidth;
	private int overlayHeight;
	/**
	 * Cart icon size; if either is zero, getView loads no overlay, and buildCartIconData uses it
	 * as the canvas size.
	 */
	private int iconWidth;
	private int iconHeight;
	private float scale;
	/**
	 * Shared overlay; every load callback recycles the previous bitmap before storing the new one.
	 */
	private Bitmap overlayBitmap;

	private int thumbnailSize;
	private ProductType productType;
	private GestureListener gestureListener;
	/**
	 * Lets only one getView call start the overlay preload; a failed load reopens it while retries
	 * remain.
	 */
	private boolean needsOverlayLoad;

	/**
	 * A set, so each thumbnail URL is evicted only once in recycle.
	 */
	private Set<String> requestedUrls;

	private int overlayRetries;

	public interface SpaceListener {
		void onSpaceSelected(int position);
	}

	public StickerbookAdapter(FragmentActivity activity, SpaceListener listener, ProductType productType,
			CustomizeProduct product, int stickerImageWidth,
			int stickerImageHeight, int shoppingCartThumbnailWidth,
			int shoppingCartThumbnailHeight, float scale) {

		this.handler = new Handler();

		this.needsOverlayLoad = true;
		this.requestedUrls = new HashSet<String>();

		this.thumbnailSize = UiUtils.getThumbnailSize(activity);

        this.activity = activity;
		this.listener = listener;
		inflater = activity.getLayoutInflater();
		this.productType = productType;
		this.product = product;
		this.space = product.getSpaceTemplate();
		// The template needs at least two layers: index 1 is used as the image layer and index 0
		// as the overlay layer.
		this.imageLayer = space.getLayers().get(1);
		this.overlayLayer = space.getLayers().get(0);
		this.overlayWidth = stickerImageWidth;
		this.overlayHeight = stickerImageHeight;
		this.iconWidth = shoppingCartThumbnailWidth;
		this.iconHeight = shoppingCartThumbnailHeight;
		this.scale = scale;

		// The scale is applied to every space before any row is drawn.
		for (Space s : product.getSpaces()) {
			s.setGlobalScale(scale);
		}
        // With 2 retries, the overlay is tried at most three times: the first load plus two
        // retries.
        this.overlayRetries = 2;
		// A single instance shared by all rows; its fields remember which row and layer the open
		// dimension dialog belongs to.
		this.gestureListener = new GestureListener() {
			DimensionDialog dimensionDialog;
			int position;
			Layer layer;

			@Override
			public void onWarningClicked(View v) {
				// Ignores taps while a dialog is open; onDismissed clears the field so the next
				// tap can open one.
				if (dimensionDialog == null) {
					// v is the row view passed by the holder's click handler, whose tag getView
					// set to the holder.
					ViewHolder holder = (ViewHolder) v.getTag();
					position = holder.position;
					Space s = (Space) getItem(position);
					layer = s.getFirstImageLayer();
					Dimension d = new Dimension(layer.getMinRequiredPhotoWidth(), layer.getMinRequiredPhotoHeight());
					dimensionDialog = DialogFactory.showDeleteDialog(StickerbookAdapter.this.activity, d,
							new DimensionDialog.Callback() {

								@Override
								public void onSaved(BaseDialog dialog) {
									layer.dismissResolutionWarnings();
									notifyDataSetChanged();
								}

								@Override
								public void onDismissed(BaseDialog dialog,
										boolean wasSaved) {
									dimensionDialog = null;
								}

								@Override
								public void onCancelled(BaseDialog dialog) {
									// Cancelling hands the row's position to the space listener.
									listener.onSpaceSelected(position);
								}
							});
				}
			}

			@Override
			public void onImageClicked(View v) {
				MyImageViewBookProduct stickerImage = (MyImageViewBookProduct) v;
				final Layer layer = stickerImage.getLayer();
				final LayerImageContainer imageContainer = layer.getContainer();
				// Tapping a space that has no photo does nothing.
				if (imageContainer != null) {
					String url = FileUtils.getPhotoUrl(StickerbookAdapter.this.activity, imageContainer.photoData);
					ImageLoader.load(activity, url, thumbnailSize,
							new ImageLoader.OnImageLoadListener() {

								@Override
								public void onImageLoadComplete(
										boolean hasImage, final LoadedImage loadedImage) {
									if (loadedImage != null) {
										final Bitmap bitmap = loadedImage.getBitmap();
										EditImageDialog dialog = new EditImageDialog(false);

										dialog.setListener(new EditImageDialog.Listener() {
											@Override
											public void onCancelled() {
												// The loaded bitmap is recycled only on cancel.
												UiUtils.recycleBitmap(bitmap);
											}

											@Override
											public void onSaved(LayerImageContainer customizedContainer) {
												imageContainer.copyFrom(customizedContainer);
												try {
													// The edited bitmap is saved before the old thumbnail
													// file is deleted and the new path stored; an
													// IOException leaves the old file and path in place.
													String thumbnailUrl = FileUtils.saveBitmap(activity, imageContainer.bitmap);
													FileUtils.deleteFile(imageContainer.photoData.getLocalThumbnailUrl());
													imageContainer.photoData.setLocalThumbnailUrl(thumbnailUrl);
												} catch (IOException e) {
													e.printStackTrace();
												}
												// The edited bitmap is dropped from the container
												// once the thumbnail file has been written.
												imageContainer.bitmap = null;
												((ActivityCustomizeList) dialog.getActivity()).refreshAdapter();
											}
										});
										dialog.setup(layer, bitmap, loadedImage.getImageInfo(), scale, false,
												productType, product.getTemplateName());

										dialog.show(activity.getSupportFragmentManager(), null);
									}
								}
							});
				}
			}

		};
	}

	/**
	 * Hides the row's progress bar, posted to the UI thread so load callbacks can call it.
	 */
	private void hideResolutionWarning(final ViewHolder holder) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UiUtils.setVisible(false, holder.progressBar);
			}
		});
	}

	/**
	 * overlayBitmap is recycled but not cleared; buildCartIconData checks isRecycled and reloads.
	 */
	public void recycle() {

		UiUtils.recycleBitmap(overlayBitmap);

		if (product != null) {
			product.stripBitmaps();
		}
		if (space != null) {
			space.stripBitmaps();
		}

        for (String url : requestedUrls) {
            ImageCache.remove(new ImageCacheKey(url, thumbnailSize, thumbnailSize));
        }

	}

	/**
	 * Returns the encoded cart icon, or an empty string when the first space has no image
	 * container or encoding fails. The local space shadows the field and is the product's first
	 * space, not the template.
	 */
	public String buildCartIconData() {

		StringBuilder data = new StringBuilder();

		final Space space = product.getSpaces().get(0);
		final Layer l = space.getLayers().get(1);

		LayerImageContainer container = l.getContainer();

		if (container == null) {

			LOG.d("Could not create shopping cart icon; Container is null");

		} else {

			// Example: a 200×150 icon with a 160-wide sticker image draws the thumbnail at x =
			// (200 − 160) / 2 = 20.
			Bitmap MyBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(MyBitmap);

			final CountDownLatch thumbnailLatch = new CountDownLatch(1);
			ImageLoader.load(activity, container.photoData.getLocalThumbnailUrl(), thumbnailSize,
					new ImageLoader.OnImageLoadListener() {

						@Override
						public void onImageLoadComplete(
								boolean hasImage, LoadedImage loadedImage) {
							if (loadedImage != null) {
                                Bitmap thumbnailBitmap = loadedImage.getBitmap();
                                if (thumbnailBitmap != null) {
                                    canvas.drawBitmap(thumbnailBitmap, (iconWidth - overlayWidth) / 2f,
                                            (iconHeight - overlayHeight) / 2f, null);
                                } else {
                                    LOG.d("Could not create shopping cart icon; ThumbnailBitmap is null");
                                }
								// The thumbnail is recycled right after it is drawn; the canvas
								// keeps the pixels.
								UiUtils.recycleBitmap(loadedImage.getBitmap());
							} else {
								LOG.d("Could not create shopping cart icon; Thumbnail MyBitmap is null");
							}
							thumbnailLatch.countDown();
						}
					});

			try {
				// Waits until the load callback counts down; an interrupt is printed, and the
				// method carries on without the thumbnail.
				thumbnailLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (overlayBitmap == null || overlayBitmap.isRecycled()) {
				Layer layerHoldingOverlay = space.getLayerHoldingOverlay();
				if (layerHoldingOverlay != null) {
					final CountDownLatch overlayLatch = new CountDownLatch(1);
					// The larger icon side is the load size, so a 200×150 icon loads the overlay
					// at 200.
					int overlaySize = Math.max(iconWidth, iconHeight);
					ImageLoader.preload(activity,
							layerHoldingOverlay.getOverlayImageUrl(), overlaySize,
							new ImageLoader.OnImageLoadListener() {

								@Override
								public void onImageLoadComplete(
										boolean hasImage,
										LoadedImage loadedImage) {
									if (loadedImage != null) {
										UiUtils.recycleBitmap(overlayBitmap);
										overlayBitmap = loadedImage.getBitmap();
									} else {
										LOG.d("Could not create shopping cart icon; Overlay MyBitmap is null");
									}
									overlayLatch.countDown();
								}
							});

					try {
						overlayLatch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// A failed reload after recycle() leaves the recycled bitmap, which cannot be drawn.
			if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
				Rect src = new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
				Rect dst = new Rect(0, 0, iconWidth, iconHeight);
				// The overlay is stretched over the whole icon, whatever its own size.
				canvas.drawBitmap(overlayBitmap, src, dst, null);
			} else {
				LOG.d("Could not create shopping cart icon; OverlayBitmap is null");
			}

			try {
				data.append(FileUtils.encodeBitmap(activity, MyBitmap));
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The composed bitmap is recycled once it has been encoded.
			UiUtils.recycleBitmap(MyBitmap);
		}

		return data.toString();
	}

	@Override
	public int getCount() {
		return product.getSpaces().size();
	}

	@Override
	public Object getItem(int position) {
		return product.getSpaces().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row can be selected as a list item; interaction goes through the gesture listener and
		// the warning click.
		return false;
	}

	@Override
	public View getView(int itemPosition, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Rows are reused through the holder kept in each view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_stickerbook, parent, false);
			holder = new ViewHolder(convertView, overlayLayer, imageLayer, gestureListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Space s = (Space) getItem(itemPosition);

		Layer imageLayer = s.getFirstImageLayer();
		LayerImageContainer con = imageLayer.getContainer();
		GenericPhoto photo = con != null ? con.photoData : null;

		// The position must be reset on every bind because holders are reused; the warning dialog
		// reads it.
		holder.position = itemPosition;
		holder.stickerImage.setLayer(imageLayer);
		holder.quantityText.setText("Qty " + s.getQuantity());
		UiUtils.setVisible(imageLayer.hasResolutionWarning(true),
				holder.warningView);

		if (iconWidth == 0 || iconHeight == 0) {
			LOG.d("Overlay not measured");
		} else {

			if (needsOverlayLoad) {
				// Cleared before the async load starts, so rows drawn in the meantime do not start
				// a second load.
				needsOverlayLoad = false;
				Layer layerHoldingOverlay = s.getLayerHoldingOverlay();
				if (layerHoldingOverlay != null) {
					final ViewHolder itemHolder = holder;
					int overlaySize = Math.max(iconWidth, iconHeight);
					ImageLoader.preload(activity, layerHoldingOverlay.getOverlayImageUrl(),
							overlaySize, new ImageLoader.OnImageLoadListener() {

								@Override
								public void onImageLoadComplete(
										boolean hasImage, LoadedImage loadedImage) {
									if (loadedImage != null) {

										UiUtils.recycleBitmap(overlayBitmap);
										overlayBitmap = loadedImage.getBitmap();

										// Posted to a view so the refresh runs on the UI thread,
										// redrawing every row now that the overlay exists.
										itemHolder.overlayImage.post(new Runnable() {

											@Override
											public void run() {
												notifyDataSetChanged();
											}
										});
									} else {
										// A failed load reopens the gate, so the next getView
										// retries until overlayRetries reaches zero.
										if (overlayRetries > 0) {
											needsOverlayLoad = true;
											overlayRetries--;
										}
									}
								}
							});
				}
			}
			// Each row gets the shared overlay once it exists; until then the row keeps whatever
			// its view already shows.
			if (overlayBitmap != null) {
				holder.overlayImage.setImageBitmap(overlayBitmap);
			}
		}

		if (overlayWidth == 0 || overlayHeight == 0) {

			LOG.d("ImageView not measured");

		} else {
			if (photo != null) {
				final String localThumbnailUrl = photo.getLocalThumbnailUrl();
				if (localThumbnailUrl != null) {

                    // Recorded so recycle can evict this thumbnail from the image cache.
                    requestedUrls.add(localThumbnailUrl);

					final ViewHolder itemHolder = holder;
					ImageLoader.display(activity, localThumbnailUrl, holder.stickerImage, 0,
							thumbnailSize, new ImageLoader.OnImageLoadListener() {
								@Override
								public void onImageLoadComplete(boolean hasImage,
									LoadedImage loadedImage) {
									// The progress bar is hidden when the load finishes, whether
									// or not an image was loaded.
									hideResolutionWarning(itemHolder);
								}
							});
				} else {
					hideResolutionWarning(holder);
					LOG.d("localThumbnailUrl is null");
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds one row's views. The constructor binds the template layers as defaults, and getView
	 * replaces the sticker layer for each space.
	 */
	public static class ViewHolder {

        public int position;
		private GestureListener gestureListener;
		private View itemView;
		public MyImageViewBookProduct stickerImage;
		public MyImageViewBookProduct overlayImage;
		public TextView quantityText;
		public ProgressBar progressBar;
		public View warningView;

		public ViewHolder(View view, Layer overlayLayer, Layer imageLayer,
                         GestureListener listener) {
			this.itemView = view;
			this.gestureListener = listener;
			stickerImage = (MyImageViewBookProduct) view
					.findViewById(R.id.imageview_stickerbook);
			stickerImage.setLayer(imageLayer);
			stickerImage.setGestureListener(gestureListener);

			overlayImage = (MyImageViewBookProduct) view
					.findViewById(R.id.imageview_overlay);
			overlayImage.setLayer(overlayLayer);

			quantityText = (TextView) view.findViewById(R.id.textview_quantity);

			progressBar = (ProgressBar) view.findViewById(R.id.image_progress);

			warningView = view.findViewById(R.id.view_resolution_warning);
			// The row view is passed instead of the warning view, so the listener can read the
			// holder from its tag.
			warningView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gestureListener.onWarningClicked(itemView);
				}
			});
		}
	}
}
