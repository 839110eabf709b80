package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Layer.LayerType;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.piopublic.Dimension;
import print.io.piopublic.ProductType;

import unnamed.ObjectCopier;
import unnamed.ProductUtils;

/**
 * Contains the details and user customizations of a single product that will
 * appear in the cart.
 */
public class CustomizeProduct implements Parcelable, Cloneable {

	/** Preview image URL of the product */
	private String productPreviewImageUrl;

	/** The spaces (sides) of this product */
	private List<Space> spaces;
	/**
	 * Taken from the build option's name, or from "templateName" in JSON, where it is null when
	 * absent.
	 */
	private String templateName;

	/** Template space built from the first space response of the build option */
	private Space spaceTemplate;
	
	/**Constructor for a new Customize Product from JSONObject */
	public CustomizeProduct(JSONObject json) {
		super();
		spaces = new ArrayList<Space>();
		// A missing "spaces" array leaves an empty list, and entries that are not objects are
		// skipped, so spaces is never null after this constructor.
		JSONArray spacesArray = json.optJSONArray("spaces");
		if(spacesArray != null) {
			int len = spacesArray.length();
			for(int i = 0; i < len; i++) {
				JSONObject spaceJson = spacesArray.optJSONObject(i);
				if(spaceJson != null) {
					spaces.add(new Space(spaceJson));
				}
			}
		}
		JSONObject spaceTemplateJson =  json.optJSONObject("spaceTemplate");
		if(spaceTemplateJson != null) {
			spaceTemplate = new Space(spaceTemplateJson);
		}
		// The null fallback keeps absent keys as null, and toJson omits null values, so a JSON
		// round trip keeps them absent.
		productPreviewImageUrl = json.optString("productPreviewImageUrl", null);
		templateName = json.optString("templateName", null);
	}


	/**
	 * Constructor for a product built from a ProductBuildOption, with one space
	 * for each of its space responses.
	 */
	public CustomizeProduct(ProductBuildOption templateOption) {
		super();

		templateName = templateOption.getName();
		spaces = new ArrayList<Space>();
		for (SpaceResponse r : templateOption.getSpaceResponses()) {
			spaces.add(new Space(r));
		}
	}

	@SuppressWarnings("unused")
    public CustomizeProduct(ProductBuildOption templateOption, ProductType product, int productId) {
		super();

		templateName = templateOption.getName();
		spaces = new ArrayList<Space>();
		// Requires at least one space response; an empty list throws here.
		spaceTemplate = new Space(templateOption.getSpaceResponses().get(0));
		// Print products, and coasters with id 4, start without spaces
		if (!ProductUtils.isPrintProduct(product) && (!ProductUtils.isCoaster(product) || productId != 4)) {
			for (SpaceResponse r : templateOption.getSpaceResponses()) {
				spaces.add(new Space(r));
			}
		}
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; change both together.
	 */
	private CustomizeProduct(Parcel in) {
		super();
		templateName = in.readString();
		spaces = in.createTypedArrayList(Space.CREATOR);
		spaceTemplate = in.readParcelable(Space.class.getClassLoader());
		productPreviewImageUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return ObjectCopier.copy(this);
	}
	
	/**
	 * Copies image containers, z-indexes and global scales from the given product
	 * into this one, inserting its text layers where the layer types differ.
	 * @param cp the product to copy from
	 * @return true if the spaces and layers of both products matched
	 */
	public boolean copyImageLayersFrom(CustomizeProduct cp) {
		// Layers are matched by index within each space. Changes already made to earlier spaces
		// stay in place when a later space mismatches.
		boolean spacesMismatch = false;
		List<Space> otherSpaces = cp.getSpaces();
		List<Space> mySpaces = getSpaces();
		if (otherSpaces.size() == mySpaces.size()) {
			for (int spaceIndex = 0; spaceIndex < otherSpaces.size(); spaceIndex++) {
				Space otherSpace = otherSpaces.get(spaceIndex);
				Space mySpace = mySpaces.get(spaceIndex);
				
				List<Layer> otherLayers = otherSpace.getLayers();
				List<Layer> myLayers = mySpace.getLayers();
				if (otherSpace.getImageLayersCount() == mySpace.getImageLayersCount()) {
					for (int layerIndex = 0; layerIndex < otherLayers.size(); layerIndex++) {
						Layer otherLayer = otherLayers.get(layerIndex);
						Layer myLayer = layerIndex < myLayers.size() ? myLayers.get(layerIndex) : null;
						if (myLayer != null && otherLayer.getType() == myLayer.getType()) {
							if (otherLayer.getType() == LayerType.IMAGE) {
								myLayer.setContainer(otherLayer.getContainer());
							}
							myLayer.setZIndex(otherLayer.getZIndex());
						} else {
							if (otherLayer.getType() == LayerType.TEXT) {
								// Inserting at the current index shifts my layers right, so the
								// next layer of cp lines up with this one. The inserted layer is
								// the same object as in cp and is not copied.
								myLayers.add(layerIndex, otherLayer);
							} else {
								// This break leaves only the layer loop; the space loop stops at
								// the check below.
								spacesMismatch = true;
								break;
							}
						}
					}
					
					if (!spacesMismatch) {
						mySpace.setGlobalScale(otherSpace.getGlobalScale());
					} else {
						break;
					}
				} else {
					spacesMismatch = true;
					break;
				}
			}
		} else {
			spacesMismatch = true;
		}
		
		return !spacesMismatch;
	}

	/**
	 * @return the minimum photo dimension required by this product. Represented by
	 * a Dimension object such that the photo should have a width AND height at least
	 * this large.
	 */
	public Dimension getMinRequiredPhotoDimension() {
		// Returns null when there are no image layers. Each side is the largest that any layer
		// needs: 800x600 and 600x900 give 800x900.
		Dimension minRequiredPhotoDimension = null;
		
		for (Space space : spaces) {
			List<Layer> layers = space.getLayers();
			for (Layer layer : layers) {
				if (layer.getType() == LayerType.IMAGE) {
					int requiredWidth = layer.getMinRequiredPhotoWidth();
					int requiredHeight = layer.getMinRequiredPhotoHeight();
					
					if (minRequiredPhotoDimension == null) {
						minRequiredPhotoDimension = new Dimension(requiredWidth, requiredHeight);
					} else {
						if (minRequiredPhotoDimension.getWidth() < requiredWidth) {
							minRequiredPhotoDimension.setWidth(requiredWidth);
						}
						if (minRequiredPhotoDimension.getHeight() < requiredHeight) {
							minRequiredPhotoDimension.setHeight(requiredHeight);
						}
					}
				}
			}
		}
		return minRequiredPhotoDimension;
	}
	
	/**
	 * Preview image URL of the product
	 */
	public String getProductPreviewBitmapUrl() {
		return productPreviewImageUrl;
	}

	/**
	 * @return the spaceTemplate
	 */
	public Space getSpaceTemplate() {
		return spaceTemplate;
	}

	/**
	 * @return the spaces (sides) of this product
	 */
	public List<Space> getSpaces() {
		return spaces;
	}

	/**
	 * @return the number of spaces with applied photos (images)
	 */
	public int getSpacesWithPhotosCount() {
		if(spaces != null) {
			int numPhotos = 0;
			for(Space s : spaces)
				if(s.hasImageApplied())
					numPhotos++;
			return numPhotos;
		} else {
			return 0;
		}
	}

	/**
	 * @return the template name for this customized product
	 */
	public String getTemplateName() {
		return templateName;
	}

	/**
	 * @return the total number of image layers
	 * @see Space#getImageLayersCount()
	 */
	public int getTotalImageLayersCount() {
		int count = 0;
		for (Space space : spaces) {
			count += space.getImageLayersCount();
		}
		return count;
	}

	/**
	 * @return the sum of space.getQuantity() for all spaces
	 */
	public int getTotalQuantity() {
		int count = 0;
		for(Space space : spaces) {
			count += space.getQuantity();
		}
		return count;
	}

	/**
	 * Lowers the total quantity to maxQuantity, taking from the smallest quantities first and
	 * keeping each space at one or more. With quantities 2, 3, 4 and max 5, four are removed and
	 * the result is 1, 1, 3. The arithmetic treats resetQuantity as leaving a quantity of one.
	 */
	public void normalizeLayerQuantities(final int maxQuantity) {
		// A max of 1 leaves all quantities unchanged, even when the total is larger.
		if (maxQuantity == 1) {
			return;
		} else {
			List<Space> spacesToNormalize = new ArrayList<Space>();
			int spaceCount = spaces.size();
			int totalQuantity = 0;
			for (Space space : spaces) {
				totalQuantity += space.getQuantity();
				spacesToNormalize.add(space);
			}
			
			
			int toRemove = totalQuantity - maxQuantity;  // e.g. 3 spaces * 2 photos each = 6 items. Max 5. So remove 1 item
			// Since totalQuantity - toRemove equals maxQuantity, this throws whenever maxQuantity
			// is less than the number of spaces.
			if ((totalQuantity - toRemove) < spaceCount) {   // every space must keep a quantity of at least 1
				throw new RuntimeException("Error normalizing layer quantities: total:" + totalQuantity + " max:" + maxQuantity + " toRemove:" + toRemove + " min:" + spaceCount);
			} else {
				// Zero or negative means the total is already within the max.
				if (toRemove > 0) {
					// Sort spaces ascending by quantity
					Collections.sort(spacesToNormalize, new Comparator<Space>() {
						@Override
						public int compare(Space s1, Space s2) {
							return s1.getQuantity() - s2.getQuantity();
						}
					});
					
					for (int i = 0; i < spacesToNormalize.size(); i++) {
						Space space = spacesToNormalize.get(i);
						int originalQuantity = space.getQuantity();
						// Spaces at quantity 1 have nothing to give and are passed over.
						if (originalQuantity > 1) {
							if (toRemove > originalQuantity - 1) {
								toRemove -= originalQuantity - 1;
								space.resetQuantity();
							} else {
								space.decrementQuantityBy(toRemove);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Set the preview image URL of the product
	 */
	public void setProductPreviewBitmapUrl(String url) {
		this.productPreviewImageUrl = url;
	}

	/**
	 * Set a single space for this product
	 */
	public void setSingleSpace(Space space) {
		// Replaces the whole list and forces the quantity to 1.
		spaces = new ArrayList<Space>();
		space.setQuantity(1);
		spaces.add(space);
	}

	/**
	 * Set the template name of this customized product
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 * Strip the bitmaps of all spaces of this product
	 */
	public void stripBitmaps() {
		for(Space space : spaces) {
			space.stripBitmaps();
		}
	}

	/**
	 * Null fields are left out of the object. On a JSONException the partly filled object is still
	 * returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			if(spaces != null) {
				JSONArray spacesArray = new JSONArray();
				for(Space space : spaces) {
					spacesArray.put(space.toJson());
				}
				json.put("spaces", spacesArray);
			}
			if(spaceTemplate != null) {
				json.put("spaceTemplate", spaceTemplate.toJson());
			}
			json.put("productPreviewImageUrl", productPreviewImageUrl);
			json.put("templateName", templateName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(templateName);
		dest.writeTypedList(spaces);
		// A null spaceTemplate is written as null and reads back as null.
		dest.writeParcelable(spaceTemplate, 0);
		dest.writeString(productPreviewImageUrl);
	}

	public static final Creator<CustomizeProduct> CREATOR = new Creator<CustomizeProduct>() {

		@Override
		public CustomizeProduct createFromParcel(Parcel source) {
			return new CustomizeProduct(source);
		}

		@Override
		public CustomizeProduct[] newArray(int size) {
			return new CustomizeProduct[size];
		}
	};
}
