/*
 * Represents one region of a product template: an image, design or text area bounded by
 * (x1,y1)-(x2,y2) and stacked by zIndex. It converts that region to and from JSON, to and from a
 * Parcel, and into an in-memory copy. Image layers keep their photo, placement matrix and rendered
 * preview in a LayerImageContainer. populateLayerWithImage loads a photo, builds a centre-crop
 * matrix and renders the preview, and loadPreview later rebuilds that preview from the stored
 * matrix. exchange swaps the containers of two layers and repopulates both, and a single static
 * listener shared by every layer hears when an image is placed or removed.
 */
package print.io.beans.producttemplate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.GenericPhoto;
import print.io.view.CustomizeProductView;

import unnamed.ImageLoader;
import unnamed.LoadCallback;
import unnamed.LoadedImage;
import unnamed.Logs;
import unnamed.ObjectUtils;
import unnamed.PhotoUrlResolver;

public class Layer implements Parcelable, Cloneable {
	/**
	 * Orders layers by ascending zIndex, so lower values come first and are drawn beneath higher
	 * ones when a sorted list is painted in order.
	 */
	private static Comparator<Layer> Z_INDEX_COMPARATOR = new Comparator<Layer>() {
		@Override
		public int compare(final Layer l1, final Layer l2) {
			return l1.zIndex - l2.zIndex;
		}
	};
	
	@SuppressLint("RtlHardcoded")
	public static enum FontHAlignment {
		LEFT, CENTER, RIGHT
	}
	
	public static enum FontVAlignment {
		TOP, MIDDLE, BOTTOM
	}
	
	public static enum LayerType {
		IMAGE, DESIGN, TEXT
	}
	
	/**
	 * Static, so one listener serves every Layer instance, and setting a new one replaces the
	 * previous one.
	 */
	private static OnLayersModifiedListener onLayersModifiedListener;
		
	public static final Parcelable.Creator<Layer> CREATOR
		= new Parcelable.Creator<Layer>() {
		
		public Layer createFromParcel(Parcel in) {
			return new Layer(in);
		}
		
		public Layer[] newArray(int size) {
			return new Layer[size];
		}
	};
	
	private String id;
	private LayerType type;
	private int zIndex;
	private int x1;
	private int y1;
	private int x2;
	private int y2;
	private String text;
	private String defaultText;
	private String color;
	private Font font;
	private int fontSize;
	private FontHAlignment fontHAlignment;
	private FontVAlignment fontVAlignment;
	private String backgroundImageUrl;
	private String overlayImageUrl;
	private boolean includeInPrint;
	private boolean resolutionWarningDismissed;
	/**
	 * Holds the photo, the placement matrix, the decode sample size and the preview bitmap. It is
	 * null until an image is placed, and removeImage sets it back to null.
	 */
	private LayerImageContainer container;
	/**
	 * Runtime-only view reference; neither writeToParcel nor toJson carries it.
	 */
	private EditText editText;
	private boolean addedByUser;
	
	/**
	 * Creates a blank user-added text layer at the given bounds, with an empty id, black colour,
	 * centred alignment and included in print.
	 */
	public Layer(int pX1, int pY1, int pX2, int pY2, int pZIndex) {
		this.id = "";
		this.type = LayerType.TEXT;
		this.includeInPrint = true;
		this.zIndex = pZIndex;
		this.x1 = pX1;
		this.y1 = pY1;
		this.x2 = pX2;
		this.y2 = pY2;
		
		this.text = "";
		this.defaultText = null;
		this.color = "#000000";
		this.font = Font.getFont("open sans");
		this.fontSize = 152;
		this.fontHAlignment = FontHAlignment.CENTER;
		this.fontVAlignment = FontVAlignment.MIDDLE;
		
		this.backgroundImageUrl = null;
		this.overlayImageUrl = null;
		
		this.container = null;
		
		this.addedByUser = true;
	}
	
	@Override
	public Object clone() {
		Layer layer = null;
		
		try {
			// super.clone is shallow, so the copy shares every reference field such as editText
			// and photo strings; only the container is replaced by a fresh copy, so the two layers
			// do not share image state.
			layer = (Layer) super.clone();
			layer.container = new LayerImageContainer();
			layer.container.copyFrom(this.container);
			
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return layer;
	}
	
	/**
	 * The read order must match writeToParcel field for field; adding or reordering a field on one
	 * side alone misaligns every later read.
	 */
	public Layer(Parcel in) {
		this.id = in.readString();
		this.type = (LayerType) in.readValue(null);
		this.zIndex = in.readInt();
		this.x1 = in.readInt();
		this.y1 = in.readInt();
		this.x2 = in.readInt();
		this.y2 = in.readInt();
		
		this.text = in.readString();
		this.defaultText = in.readString();
		this.color = in.readString();
		
		// Fonts travel as their server name and are looked up again; a null name leaves font null.
		String fontName = in.readString();
		if (fontName != null) {
			this.font = Font.getFont(fontName);
		}
		
		this.fontSize = in.readInt();
		this.fontHAlignment = (FontHAlignment) in.readValue(null);
		this.fontVAlignment = (FontVAlignment) in.readValue(null);
		
		this.backgroundImageUrl = in.readString();
		this.overlayImageUrl = in.readString();
		// Booleans are stored as a single byte, 1 for true and 0 for false, mirroring
		// writeToParcel.
		this.includeInPrint = in.readByte() == 1;
		this.resolutionWarningDismissed = in.readByte() == 1;
		this.container = in.readParcelable(LayerImageContainer.class.getClassLoader());
		this.addedByUser = in.readByte() == 1;
	}
	
	/**
	 * Routes through the JSON constructor, then discards any server Text so the layer starts with
	 * its DefaultText.
	 */
	public Layer(LayerResponse layerData) {
		this(layerData.toJson());
		this.text = this.defaultText;
	}
	
	public Layer(JSONObject layerData) {
		this.id = layerData.optString("Id");
		
		// Type is matched case-insensitively. IncludeInPrint defaults to true for image and text
		// layers but to false for design layers when the key is absent.
		String layerType = layerData.optString("Type");
		if (layerType.equalsIgnoreCase("image")) {
			this.type = LayerType.IMAGE;
			this.includeInPrint = layerData.optBoolean("IncludeInPrint", true);
			
		} else if (layerType.equalsIgnoreCase("design")) {
			this.type = LayerType.DESIGN;
			this.includeInPrint = layerData.optBoolean("IncludeInPrint", false);
			
		} else if (layerType.equalsIgnoreCase("text")) {
			this.type = LayerType.TEXT;
			this.includeInPrint = layerData.optBoolean("IncludeInPrint", true);
		}
		
		this.zIndex = layerData.optInt("ZIndex");
		this.x1 = layerData.optInt("X1");
		this.y1 = layerData.optInt("Y1");
		this.x2 = layerData.optInt("X2");
		this.y2 = layerData.optInt("Y2");
		
		// Only text layers read font and text fields; image and design layers keep null strings, a
		// zero size and null alignments.
		if (this.type == LayerType.TEXT) {
			this.text = layerData.optString("Text");
			this.defaultText = layerData.optString("DefaultText");
			this.color = layerData.optString("Color");
			this.font = Font.getFont(layerData.optString("FontName"));
			this.fontSize = layerData.optInt("FontSize");
			
			
			// toJson writes enum names in upper case, and the case-insensitive comparison lets
			// them read back to the same value. An unrecognised value leaves the alignment null.
			String fontHAlignment = layerData.optString("FontHAlignment");
			if (fontHAlignment.equalsIgnoreCase("left")) {
				this.fontHAlignment = FontHAlignment.LEFT;
			} else if (fontHAlignment.equalsIgnoreCase("center")) {
				this.fontHAlignment = FontHAlignment.CENTER;
			} else if (fontHAlignment.equalsIgnoreCase("right")) {
				this.fontHAlignment = FontHAlignment.RIGHT;
			}
			
			String fontVAlignment = layerData.optString("FontVAlignment");
			if (fontVAlignment.equalsIgnoreCase("top")) {
				this.fontVAlignment = FontVAlignment.TOP;
			} else if (fontVAlignment.equalsIgnoreCase("middle")) {
				this.fontVAlignment = FontVAlignment.MIDDLE;
			} else if (fontVAlignment.equalsIgnoreCase("bottom")) {
				this.fontVAlignment = FontVAlignment.BOTTOM;
			}
		}
		
		// The null fallback keeps an absent URL null instead of turning it into a string.
		this.backgroundImageUrl = layerData.optString("BackgroundImageUrl", null);
		this.overlayImageUrl = layerData.optString("OverlayImageUrl", null);
		
		JSONObject jsonContainer = layerData.optJSONObject("Container");
		if (jsonContainer != null) {
			this.container = new LayerImageContainer(jsonContainer);
		}
		
		this.resolutionWarningDismissed = layerData.optBoolean("ResolutionWarningDismissed");
		this.addedByUser = layerData.optBoolean("AddedByUser");
	}
	
	/**
	 * Produces the same keys the JSON constructor reads, so a layer round-trips through it. putOpt
	 * skips null values, so absent URLs and text produce no key at all.
	 */
	public JSONObject toJson() {
		JSONObject layerData = new JSONObject();
		
		try {
			layerData.putOpt("Id", this.id);
			layerData.putOpt("Type", this.type.name());
			layerData.putOpt("ZIndex", this.zIndex);
			layerData.putOpt("X1", this.x1);
			layerData.putOpt("Y1", this.y1);
			layerData.putOpt("X2", this.x2);
			layerData.putOpt("Y2", this.y2);
			
			// Text-only fields are written only for text layers, matching the JSON constructor.
			if (this.type == LayerType.TEXT) {
				layerData.putOpt("Text", this.text);
				layerData.putOpt("DefaultText", this.defaultText);
				layerData.putOpt("Color", this.color);
				
				if (this.font != null) {
					layerData.putOpt("FontName", this.font.getServerName());
				}
				
				layerData.putOpt("FontSize", this.fontSize);
				
				if (this.fontHAlignment != null) {
					layerData.putOpt("FontHAlignment", this.fontHAlignment.name());
				}
				
				if (this.fontVAlignment != null) {
					layerData.putOpt("FontVAlignment", this.fontVAlignment.name());
				}
			}
			
			layerData.putOpt("BackgroundImageUrl", this.backgroundImageUrl);
			layerData.putOpt("OverlayImageUrl", this.overlayImageUrl);
			layerData.putOpt("IncludeInPrint", this.includeInPrint);
			layerData.putOpt("ResolutionWarningDismissed", this.resolutionWarningDismissed);
			
			if (this.container != null) {
				layerData.putOpt("Container", this.container.toJson());
			}
			
			layerData.putOpt("AddedByUser", this.addedByUser);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return layerData;
	}
	
	public void incrementZIndex() {
		this.zIndex++;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.id);
		out.writeValue(this.type);
		out.writeInt(this.zIndex);
		out.writeInt(this.x1);
		out.writeInt(this.y1);
		out.writeInt(this.x2);
		out.writeInt(this.y2);
		
		out.writeString(this.text);
		out.writeString(this.defaultText);
		out.writeString(this.color);
		// Only the server name is written, and the Parcel constructor resolves it back through
		// Font.getFont.
		out.writeString(this.font != null ? this.font.getServerName() : null);
		out.writeInt(this.fontSize);
		out.writeValue(this.fontHAlignment);
		out.writeValue(this.fontVAlignment);
		
		out.writeString(this.backgroundImageUrl);
		out.writeString(this.overlayImageUrl);
		out.writeByte((byte) (this.includeInPrint ? 1 : 0));
		out.writeByte((byte) (this.resolutionWarningDismissed ? 1 : 0));
		out.writeParcelable(this.container, 0);
		out.writeByte((byte) (this.addedByUser ? 1 : 0));
		
	}
	
	/**
	 * Loads the photo at the layer size times globalScale, then in the callback builds a new
	 * container that centre-crops the image to fill the layer. Any earlier dismissal of the
	 * resolution warning is reset first. With null photoData nothing is loaded and onComplete is
	 * not called.
	 */
	public void populateLayerWithImage(Context context, GenericPhoto photoData, float globalScale, final LoadCallback onComplete) {
		this.resolutionWarningDismissed = false;
		
		if (photoData != null) {
			ImageLoader.load(context,
					PhotoUrlResolver.resolve(context, photoData),
					(int) (getWidth() * globalScale),
					(int) (getHeight() * globalScale),
					new ImageLoader.OnImageLoadListener() {
				@Override
				public void onImageLoadComplete(boolean result, LoadedImage loadedImage) {
					boolean success = false;
					
					try {						
						if (loadedImage != null) {
							Bitmap bitmap = loadedImage.getBitmap();
							int bitmapManagerScale = loadedImage.getSampleSize();
							
							// A layer with zero or negative width or height is skipped, leaving
							// success false.
							if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
								float destWidth = (float) Math.ceil(getWidth() * globalScale);
								float destHeight = (float) Math.ceil(getHeight() * globalScale);
								
								int bitmapWidth = bitmap.getWidth();
								int bitmapHeight = bitmap.getHeight();
								
								// A fresh container replaces the old one, so a previous matrix or
								// preview is not reused.
								container = new LayerImageContainer();
								
								if (photoData != null) {
									container.photoData = (GenericPhoto) ObjectUtils.copy(photoData);
								}
								
								// The stored size is that of the decoded bitmap, which may be
								// downsampled; bitmapManagerScale keeps the sample size so
								// loadPreview can correct a later decode.
								container.photoData.setWidth(bitmapWidth);
								container.photoData.setHeight(bitmapHeight);
								container.bitmapManagerScale = bitmapManagerScale;
								
								// Taking the larger ratio makes the image cover the whole layer
								// and crop the overflow. Example: a 100x50 layer and a 400x400
								// bitmap give ratios 0.25 and 0.125, so the scale is 0.25.
								float scale = Math.max(destWidth / bitmapWidth, destHeight / bitmapHeight);
								
								int left = 0;
								int top = 0;
								
								// The axis that was not the limiting one overflows; its excess is
								// halved to centre the crop. In the example the first branch gives
								// left 0 and top (400*0.25-50)/2 = 25.
								if (destWidth / bitmapWidth >= destHeight / bitmapHeight) {
									left = (int) ((bitmapWidth * destWidth / bitmapWidth - destWidth) / 2);
									top = (int) ((bitmapHeight * destWidth / bitmapWidth - destHeight) / 2);
									
								} else {
									left = (int) ((bitmapWidth * destHeight / bitmapHeight - destWidth) / 2);
									top = (int) ((bitmapHeight * destHeight / bitmapHeight - destHeight) / 2);
								}
								
								// The translate is divided by scale because postScale multiplies
								// it afterwards. A point p therefore lands at p*scale - left; in
								// the example the top 25 destination pixels are cropped.
								container.matrix = new Matrix();
								container.matrix.setTranslate(-left / scale, -top / scale);
								container.matrix.postScale(scale, scale);
								
								Bitmap previewBitmap = generatePreviewBitmap(bitmap, globalScale, 1);
								
								if (previewBitmap != null) {
									container.bitmap = previewBitmap;
									success = true;
									
								} else {
									Logs.warn(Layer.class, "populateLayerWithImage() Bitmap not created!");
								}
							}
						} else {
							Logs.warn(Layer.class, "populateLayerWithImage() Bitmap is null");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The loaded image is released whether or not rendering succeeded or threw.
					ObjectUtils.release(loadedImage);
					
					// The shared listener is told before onComplete runs, and only when a preview
					// was produced.
					if (success) {
						notifyLayersModified();
					}
					
					if (onComplete != null) {
						onComplete.onComplete(success);
					}
				}
			});
		}
	}
	
	/**
	 * Renders original through a copy of the container matrix into a new ARGB bitmap sized to the
	 * layer times scale, rounded up. It needs container to be set, and it returns null only when
	 * original is null.
	 */
	private Bitmap generatePreviewBitmap(Bitmap original, float scale, float sampleSize) {
		Bitmap previewBitmap = null;
		
		if (original != null) {
			int scaledWidth = (int) Math.ceil(getWidth() * scale);
			int scaledHeight = (int) Math.ceil(getHeight() * scale);
			previewBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(previewBitmap);
			// The container matrix is copied, so the pre-scale below does not alter the stored
			// placement.
			Matrix matrix = new Matrix(container.matrix);
			
			// preScale applies in bitmap space before the placement matrix, turning coordinates of
			// a differently sampled decode back into those the matrix was built for.
			if (sampleSize != 1) {
				matrix.preScale(sampleSize, sampleSize);
			}
			
			canvas.drawBitmap(original, matrix, null);
		}
		
		return previewBitmap;
	}
	
	/**
	 * Reuses a live preview at once. Otherwise it decodes the stored photo again and redraws it
	 * with the saved matrix, and with no container it reports failure. onComplete is called
	 * without a null check on every path.
	 */
	public void loadPreview(Context context, final float globalScale, final LoadCallback onComplete) {
		if (container != null) {
			// A recycled bitmap cannot be drawn, so it is treated like a missing preview and
			// reloaded.
			if (container.bitmap != null && !container.bitmap.isRecycled()) {
				onComplete.onComplete(true);
				
			} else {
				ImageLoader.load(context,
						PhotoUrlResolver.resolve(context, container.photoData),
						(int) (getWidth() * globalScale),
						(int) (getHeight() * globalScale),
						new ImageLoader.OnImageLoadListener() {
					@Override
					public void onImageLoadComplete(boolean result, LoadedImage loadedImage) {
						boolean success = false;
						
						try {						
							if (loadedImage != null) {
								Bitmap bitmap = loadedImage.getBitmap();
								int sampleSize = loadedImage.getSampleSize();
								// The matrix was built against a bitmap decoded at
								// container.bitmapManagerScale. A reload at a different sample
								// size is corrected by the ratio. Example: stored 2 and new 4 give
								// 2, which preScale applies. The ratio is computed in floating
								// point, so a ratio below 1 is kept.
								Bitmap previewBitmap = generatePreviewBitmap(bitmap, globalScale, (float) sampleSize / container.bitmapManagerScale);
								
								if (previewBitmap != null) {
									container.bitmap = previewBitmap;
									success = true;
									
								} else {
									Logs.warn(Layer.class, "createPreview() Bitmap not created!");
								}
							} else {
								Logs.warn(Layer.class, "createPreview() Bitmap is null");
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						ObjectUtils.release(loadedImage);
						onComplete.onComplete(success);
					}
				});
			}
		} else {
			onComplete.onComplete(false);
		}
	}
	
	public void removeImage() {
		container = null;
		notifyLayersModified();
	}
	
	/**
	 * Reports whether the photo's original pixel size falls below the layer's minimum on either
	 * side; a dismissed warning, a missing photo or a non-positive minimum gives false.
	 */
	public boolean hasResolutionWarning(boolean includeRotation) {
		boolean photoRequiresPrinting = false;
		
		if (!resolutionWarningDismissed && container != null && container.photoData != null) {
			GenericPhoto photo = container.photoData;
			int width = getMinRequiredPhotoWidth();
			int height = getMinRequiredPhotoHeight();
			
			if (width > 0 && height > 0) {
				// With rotation allowed, the larger photo side is compared with the larger minimum
				// and the smaller with the smaller. Example: minimums 660x330 and a 400x800 photo
				// give 800 ≥ 660 and 400 ≥ 330, so no warning, whereas the unrotated check fails
				// on 400 < 660.
				if (includeRotation) {
					int maxBound = Math.max(width, height);
					int minBound = Math.min(width, height);
					int photoWidth = Math.max(photo.getOriginalWidth(), photo.getOriginalHeight());
					int photoHeight = Math.min(photo.getOriginalWidth(), photo.getOriginalHeight());
					photoRequiresPrinting = photoWidth < maxBound || photoHeight < minBound;
					
				} else {
					photoRequiresPrinting = photo.getOriginalWidth() < width || photo.getOriginalHeight() < height;
				}
			}
		}
		
		return photoRequiresPrinting;
	}
	
	public void dismissResolutionWarnings() {
		this.resolutionWarningDismissed = true;
	}
	
	private static void notifyLayersModified() {
		if (onLayersModifiedListener != null) {
			onLayersModifiedListener.onLayersModified();
		}
	}
	
	/**
	 * Sorts the given list in place; Collections.sort is stable, so layers with equal zIndex keep
	 * their relative order.
	 */
	public static void sortByZIndex(List<Layer> layers) {
		Collections.sort(layers, Z_INDEX_COMPARATOR);
	}
	
	/**
	 * Swaps the images of two layers and re-renders them. It does nothing when both are the same
	 * layer or the target has no rendered preview.
	 */
	public static void exchange(final Context context, final CustomizeProductView customizeProductView, final Layer targetLayer, final Layer sourceLayer, final LoadCallback onComplete) {
		if (targetLayer != sourceLayer && targetLayer.getContainer() != null && targetLayer.getContainer().bitmap != null) {
			// The ratio of preview width to layer width recovers the globalScale the target was
			// rendered at, and both layers are re-rendered with it.
			final float scale = (float) targetLayer.getContainer().bitmap.getWidth() / targetLayer.getWidth();
			LayerImageContainer sourceContainer = sourceLayer.getContainer();
			// Both previews are dropped before the swap, so neither layer keeps a bitmap cropped
			// for the other's size.
			targetLayer.getContainer().bitmap = null;
			if (sourceContainer != null) {
				sourceContainer.bitmap = null;
			}
			// The source receives a copy of the target's container, so the two layers never share
			// one container object.
			sourceLayer.setContainer((LayerImageContainer) targetLayer.getContainer().clone());
			
			if (sourceContainer != null) {
				targetLayer.setContainer(sourceContainer);
				// Counts the two pending loads; onComplete fires once, after the second finishes,
				// and always reports true whatever each load returned.
				final AtomicInteger layersPopulated = new AtomicInteger(2);
				LoadCallback callback = new LoadCallback() {
					
					@Override
					public void onComplete(boolean success) {
						customizeProductView.postInvalidate();
						
						if (layersPopulated.decrementAndGet() == 0 && onComplete != null) {
							onComplete.onComplete(true);
						}
					}
				};
				
				targetLayer.populateLayerWithImage(context, targetLayer.getContainer().photoData, scale, callback);
				sourceLayer.populateLayerWithImage(context, sourceLayer.getContainer().photoData, scale, callback);
				
			} else {
				// When the source had no image, the target becomes empty and only the source is
				// repopulated, with onComplete passed straight through.
				targetLayer.setContainer(null);
				sourceLayer.populateLayerWithImage(context,
						sourceLayer.getContainer().photoData, scale, onComplete);
			}
		}
	}
	
	/**
	 * Returns the first layer of the given type in list order, or null when none matches or either
	 * argument is null.
	 */
	public static Layer findByType(List<Layer> layers, LayerType type) {
		Layer result = null;
		
		if (layers != null && type != null) {
			for (Layer layer : layers) {
				if (layer.type == type) {
					result = layer;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Passing null stops all notifications, because notifyLayersModified checks for null.
	 */
	public static void setOnLayersModifiedListener(
			OnLayersModifiedListener onLayersModifiedListener
	) {
		Layer.onLayersModifiedListener = onLayersModifiedListener;
	}
	
	public int getX1() {
		return x1;
	}
	
	public int getY1() {
		return y1;
	}
	
	public int getX2() {
		return x2;
	}
	
	public int getY2() {
		return y2;
	}
	
	/**
	 * Width and height are derived from the bounds, so swapped coordinates give a negative size.
	 */
	public int getWidth() {
		return x2 - x1;
	}
	
	public int getHeight() {
		return y2 - y1;
	}
	
	public String getText() {
		return text;
	}
	
	public String getDefaultText() {
		return defaultText;
	}
	
	public String getColor() {
		return color;
	}
	
	public Font getFont() {
		return font;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	public LayerType getType() {
		return type;
	}
	
	public String getBackgroundImageUrl() {
		return backgroundImageUrl;
	}
	
	public String getOverlayImageUrl() {
		return overlayImageUrl;
	}
	
	public boolean isIncludedInPrint() {
		return includeInPrint;
	}
	
	public LayerImageContainer getContainer() {
		return container;
	}
	
	public FontHAlignment getFontHAlignment() {
		return fontHAlignment;
	}
	
	public FontVAlignment getFontVAlignment() {
		return fontVAlignment;
	}
	
	public String getId() {
		return id;
	}
	
	public int getZIndex() {
		return zIndex;
	}
	
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	
	public void setFont(Font font) {
		this.font = font;
	}
	
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	public void setFontHAlignment(FontHAlignment fontHAlignment) {
		this.fontHAlignment = fontHAlignment;
	}
	
	public void setFontVAlignment(FontVAlignment fontVAlignment) {
		this.fontVAlignment = fontVAlignment;
	}
	
	public void setContainer(LayerImageContainer container) {
		this.container = container;
	}
	
	public EditText getEditText() {
		return editText;
	}
	
	public void setEditText(EditText editText) {
		this.editText = editText;
	}
	
	public boolean isAddedByUser() {
		return addedByUser;
	}
	
	/**
	 * The minimum is 66% of the layer size, truncated to an int. Example: a 1000-unit-wide layer
	 * requires a photo at least 660 pixels wide.
	 */
	public int getMinRequiredPhotoWidth() {
		// Smaller size allowed before warning shown
		float percentage = 0.66f;
		return (int) (percentage * (x2 - x1));
	}
	
	public int getMinRequiredPhotoHeight() {
		// Smaller size allowed before warning shown
		float percentage = 0.66f;
		return (int) (percentage * (y2 - y1));
	}
	
	/**
	 * Notified after an image is placed successfully or removed, not after text or font changes.
	 */
	public static interface OnLayersModifiedListener {
		public void onLayersModified();
	}
}
