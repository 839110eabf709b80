/*
 * Represents one cart line: a product with its chosen variant and customization, plus image,
 * quantity, unit price, color, product type and the selected photos. The data moves two ways: as
 * JSON through toJson and the JSONObject constructor, which ShoppingCart uses to store the whole
 * cart, and as an Android Parcel through writeToParcel and the private Parcel constructor reached
 * via CREATOR. Sentinel values mark unset fields: -1 for price (see isPriceValid) and for
 * productType read from JSON, and -2 for selectedColor.
 */
package print.io.beans.cart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.CustomizeProduct;
import print.io.beans.Product;
import print.io.beans.productvariants.ProductVariant;

import unnamed.JsonStringListConverter;
import unnamed.CopyUtils;

public class CartItem implements Parcelable{
	
	private static final String JSON_PRODUCT = "product" ;
	private static final String JSON_PRODUCT_VARIANT = "productVariant";
	private static final String JSON_CUSTOMIZE_PRODUCT = "customizeProduct";
	private static final String JSON_SELECTED_COLOR = "selectedColor";
	private static final String JSON_PRODUCT_IMAGE = "productImage";
	private static final String JSON_QUANTITY = "quantity";
	private static final String JSON_PRICE = "price";
	private static final String JSON_SELECTED_PHOTOS_NAMES = "selectedPhotosNames";
	private static final String JSON_SELECTED_PHOTOS_JSON = "selectedPhotosJson";
	private static final String JSON_PRODUCT_TYPE = "productType";
	
	/**
	 * Android uses CREATOR to rebuild CartItems and arrays of them from a Parcel; getCreator
	 * returns this same instance.
	 */
	public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
		public CartItem createFromParcel(Parcel source) {
			return new CartItem(source);
		}

		public CartItem[] newArray(int size) {
			return new CartItem[size];
		}
	};
	
	private Product product;
	private ProductVariant productVariant;
	private CustomizeProduct customizeProduct;	
	private String productImage;
	private int quantity;
	private double price;
	/**
	 * -2 is the unset value, and the JSON constructor falls back to the same -2 when the key is
	 * absent.
	 */
	private int selectedColor = -2;
	private List<String> selectedPhotosNames;
	private List<String> selectedPhotosJson;
	private int productType;

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field on
	 * one side without the other shifts every later read.
	 */
	private CartItem(Parcel in) {
		productImage = in.readString();
		quantity = in.readInt();
		price = in.readDouble();
		customizeProduct = in.readParcelable(CustomizeProduct.class.getClassLoader());
		product = in.readParcelable(Product.class.getClassLoader());
		productVariant = in.readParcelable(ProductVariant.class.getClassLoader());
		selectedColor = in.readInt();
		selectedPhotosNames = in.createStringArrayList();
		selectedPhotosJson = in.createStringArrayList();
		productType = in.readInt();
	}
	
	/**
	 * Fields are read in sequence, and any JSONException stops the rest and is only printed. For
	 * example, a missing product object leaves productVariant, customizeProduct and the photo
	 * lists null and quantity and price at zero. That is why ShoppingCart drops items whose
	 * product, variant or customization is null. A missing selectedColor, productImage or
	 * productType falls back to -2, an empty string or -1.
	 */
	public CartItem(JSONObject json){
		try{
			product = Product.fromJsonObj(json.getJSONObject(JSON_PRODUCT));
			productVariant = new ProductVariant(json.getJSONObject(JSON_PRODUCT_VARIANT));
			customizeProduct = new CustomizeProduct(json.getJSONObject(JSON_CUSTOMIZE_PRODUCT));	
			selectedColor = json.optInt(JSON_SELECTED_COLOR, -2);
			productImage = json.optString(JSON_PRODUCT_IMAGE);
			quantity = json.getInt(JSON_QUANTITY);
			price = json.getDouble(JSON_PRICE);
			productType = json.optInt(JSON_PRODUCT_TYPE, -1);
			selectedPhotosNames = JsonStringListConverter.toStringList(json.optJSONArray(JSON_SELECTED_PHOTOS_NAMES));
			CopyUtils.ensureNotNull(selectedPhotosNames);
			selectedPhotosJson = JsonStringListConverter.toStringList(json.optJSONArray(JSON_SELECTED_PHOTOS_JSON));
			CopyUtils.ensureNotNull(selectedPhotosJson);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Both photo lists stay null until setSelectedPhotosNames and setSelectedPhotosJson are
	 * called.
	 */
	public CartItem(Product product, ProductVariant productVariant, CustomizeProduct customizeProduct, 
			int selectedColor, String productImage, int quantity, double price, int productType){
		this.product = product;
		this.productVariant = productVariant;
		this.customizeProduct = customizeProduct;
		this.selectedColor = selectedColor;
		this.productImage = productImage;
		this.quantity = quantity;
		this.price = price;
		this.productType = productType;
	}

	public static Parcelable.Creator<CartItem> getCreator() {
		return CREATOR;
	}

	@Override
	public Object clone(){
		return CopyUtils.deepCopy(this);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * @return customizeProduct
	 */
	public CustomizeProduct getCustomizeProduct() {
		return customizeProduct;
	}
	/**
	 * @return the price
	 */
	public double getPrice() {
		return this.price;
	}
	
	
	/**
	 * @return product
	 */
	public Product getProduct() {
		return product;
	}
	/**
	 * @return productId
	 */
	public int getProductId(){
		// Delegates to product, so product must be non-null; getProductName has the same need, and
		// getTemplateName needs customizeProduct.
		return product.getId();
	}
	/**
	 * @return the productImage
	 */
	public String getProductImage() {
		return this.productImage;
	}
	/**
	 * @return product name
	 */
	public String getProductName(){
		return product.getName();
	}
	/**
	 * @return the productType
	 */
	public int getProductType() {
		return this.productType;
	}
	
	/**
	 * @return productVariant
	 */
	public ProductVariant getProductVariant() {
		return productVariant;
	}
	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return this.quantity;
	}

	/**
	 * @return the selectedColor
	 */
	public int getSelectedColor() {
		return this.selectedColor;
	}
	
	/**
	 * @return the selectedPhotosJson
	 */
	public List<String> getSelectedPhotosJson() {
		return selectedPhotosJson;
	}
	
	/**
	 * @return the selectedPhotosNames
	 */
	public List<String> getSelectedPhotosNames() {
		return selectedPhotosNames;
	}
	
	/**
	 * @return the templateName
	 */
	public String getTemplateName() {
		return customizeProduct.getTemplateName();
	}
	
	/**
	 * increment quantity by 1
	 */
	public void incrementQuantity(){
		quantity++;
	}
	
	/**
	 * @return whether the price is set (not -1)
	 */
	public boolean isPriceValid(){
		// Compares against exactly -1, so any other negative price still counts as set.
		return price != -1;
	}
	
	/**
	 * @param customizeProduct
	 */
	public void setCustomizeProduct(CustomizeProduct customizeProduct) {
		this.customizeProduct = customizeProduct;
	}
	/**
	 * @param price
	 */
	public void setPrice(double price) {
		this.price = price;
	}
	
	/**
	 * @param product
	 */
	public void setProduct(Product product) {
		this.product = product;
	}
	/**
	 * @param productVariant
	 */
	public void setProductVariant(ProductVariant productVariant) {
		this.productVariant = productVariant;
	}

	

	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * @param selectedPhotos the selectedPhotos to set
	 */
	public void setSelectedPhotosJson(List<String> selectedPhotos) {
		this.selectedPhotosJson = selectedPhotos;
	}
	
	/**
	 * @param selectedPhotosNames the selectedPhotosNames to set
	 */
	public void setSelectedPhotosNames(List<String> selectedPhotosNames) {
		this.selectedPhotosNames = selectedPhotosNames;
	}
	
	/**
	 * Calls toJson on product, productVariant and customizeProduct directly, so all three must be
	 * non-null. putOpt leaves out any key whose value is null, such as a null productImage, and
	 * the JSON constructor then reads that key back as an empty string.
	 */
	public JSONObject toJson(){
		JSONObject json = new JSONObject();
		try{
			json.putOpt(JSON_PRODUCT, product.toJson());
			json.putOpt(JSON_PRODUCT_VARIANT, productVariant.toJson());
			json.putOpt(JSON_CUSTOMIZE_PRODUCT, customizeProduct.toJson());
			json.putOpt(JSON_SELECTED_COLOR, selectedColor);
			json.putOpt(JSON_PRODUCT_IMAGE, productImage);
			json.putOpt(JSON_QUANTITY, quantity);
			json.putOpt(JSON_PRICE, price);
			json.putOpt(JSON_PRODUCT_TYPE, productType);
			json.putOpt(JSON_SELECTED_PHOTOS_NAMES, JsonStringListConverter.toJsonArray(selectedPhotosNames));
			json.putOpt(JSON_SELECTED_PHOTOS_JSON, JsonStringListConverter.toJsonArray(selectedPhotosJson));
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor. The nested parcelables are written
		// with flags 0 and read back with their own class loaders.
		dest.writeString(productImage);
		dest.writeInt(quantity);
		dest.writeDouble(price);
		dest.writeParcelable(customizeProduct, 0);
		dest.writeParcelable(product, 0);
		dest.writeParcelable(productVariant, 0);
		dest.writeInt(selectedColor);
		dest.writeStringList(selectedPhotosNames);
		dest.writeStringList(selectedPhotosJson);
		dest.writeInt(productType);
	}
}
