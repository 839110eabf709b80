/*
 * Holds one photo's image and thumbnail URLs, size, source service code and position index, and
 * adds an uploaded URL, a local thumbnail URL and the original size to what PhotoData carries. A
 * photo can be built from JSON, from another PhotoData, from explicit values or from a Parcel. It
 * is written back out through toJson or writeToParcel. The JSON constructor reads the same keys
 * that toJson writes, and the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.piopublic.PhotoData;

public class GenericPhoto extends PhotoData implements Parcelable {
	private static final String JSON_HEIGHT = "height";
	private static final String JSON_IMAGE_URL = "imageUrl";
	private static final String JSON_IMAGE_URL_PUBLICALY_ACCESSIBLE = "imageUrlPubliclyAccessible";
	private static final String JSON_INDEX = "index";
	private static final String JSON_LOCAL_THUMBNAIL_URL = "localThumbnailUrl";
	private static final String JSON_ORIGINAL_HEIGHT = "originalHeight";
	private static final String JSON_ORIGINAL_WIDTH = "originalWidth";
	private static final String JSON_SERVICE = "service";
	private static final String JSON_THUMBNAIL_URL = "thumbnailUrl";
	private static final String JSON_UPLOADED_IMAGE_URL = "uploadedImageUrl";
	private static final String JSON_WIDTH = "width";
	
	private String uploadedImageUrl;
	private String localThumbnailUrl;
	
	private int service;
	
	private int originalWidth;
	private int originalHeight;
	
	/**
	 * Missing keys fall back to optString's empty string and optInt's 0, so a photo read from JSON
	 * without an index gets 0 rather than the -1 used by the six-argument constructor.
	 */
	public GenericPhoto(JSONObject json) {
		super();
		
		imageUrl = json.optString(JSON_IMAGE_URL);
		thumbnailUrl = json.optString(JSON_THUMBNAIL_URL);
		uploadedImageUrl = json.optString(JSON_UPLOADED_IMAGE_URL);
		localThumbnailUrl = json.optString(JSON_LOCAL_THUMBNAIL_URL);
		width = json.optInt(JSON_WIDTH);
		height = json.optInt(JSON_HEIGHT);
		service = json.optInt(JSON_SERVICE);
		indexOfPhoto = json.optInt(JSON_INDEX);
		// The key is checked first so that, when it is absent, the flag keeps whatever value it
		// had after super().
		if (json.has(JSON_IMAGE_URL_PUBLICALY_ACCESSIBLE))
			isImageUrlPubliclyAccessible = json.optBoolean(JSON_IMAGE_URL_PUBLICALY_ACCESSIBLE);
		originalWidth = json.optInt(JSON_ORIGINAL_WIDTH);
		originalHeight = json.optInt(JSON_ORIGINAL_HEIGHT);
	}

	/**
	 * Only the shared PhotoData values are copied; uploadedImageUrl and localThumbnailUrl stay
	 * null and the original width and height stay 0.
	 */
	public GenericPhoto(PhotoData photoData, int service, int indexOfPhoto) {
		this(photoData.getImageUrl(), photoData.getThumbnailUrl(), photoData.getWidth(), photoData.getHeight(), 
				photoData.isImageUrlPubliclyAccessible(), service, indexOfPhoto);
	}
	
	public GenericPhoto(String photoUrl, String thumbnail, int width,
			int height, boolean isImageUrlPubliclyAccessible, int service) {
		// An index of -1 is passed when the caller gives none.
		this(photoUrl, thumbnail, width, height, isImageUrlPubliclyAccessible, service, -1);
	}
	
	public GenericPhoto(String photoUrl, String thumbnail, int width,
			int height, boolean isImageUrlPubliclyAccessible, int service, int index) {
		this.imageUrl = photoUrl;
		this.thumbnailUrl = thumbnail;
		this.width = width;
		this.height = height;
		this.service = service;
		this.indexOfPhoto = index;
		this.isImageUrlPubliclyAccessible = isImageUrlPubliclyAccessible;
	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them; changing the order in one place
	 * without the other mixes up the fields.
	 */
	private GenericPhoto(Parcel in) {
		imageUrl = in.readString();
		thumbnailUrl = in.readString();
		uploadedImageUrl = in.readString();
		localThumbnailUrl = in.readString();
		width = in.readInt();
		height = in.readInt();
		service = in.readInt();
		indexOfPhoto = in.readInt();
		// The boolean travels as an int, and any value other than 1 reads back as false.
		isImageUrlPubliclyAccessible = in.readInt() == 1 ? true : false;
		originalWidth = in.readInt();
		originalHeight = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getLocalThumbnailUrl() {
		return localThumbnailUrl;
	}

	public int getOriginalHeight() {
		return originalHeight;
	}

	public int getOriginalWidth() {
		return originalWidth;
	}

	/**
	 * Return an int representing the service of the photo
	 */
	public int getService() {
		return service;
	}
	
	public String getUploadedImageUrl() {
		return uploadedImageUrl;
	}

	public void setLocalThumbnailUrl(String localThumbnailUrl) {
		this.localThumbnailUrl = localThumbnailUrl;
	}
	
	public void setOriginalHeight(int originalHeight) {
		this.originalHeight = originalHeight;
	}
	
	public void setOriginalWidth(int originalWidth) {
		this.originalWidth = originalWidth;
	}
	
	public void setService(int service) {
		this.service = service;
	}

	public void setUploadedImageUrl(String uploadedImageUrl) {
		this.uploadedImageUrl = uploadedImageUrl;
	}
	
	/**
	 * A JSONException is printed and the partly filled object is still returned. A null URL clears
	 * its key, so the JSON constructor later reads it back as an empty string.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_IMAGE_URL, imageUrl);
			json.put(JSON_THUMBNAIL_URL, thumbnailUrl);
			json.put(JSON_UPLOADED_IMAGE_URL, uploadedImageUrl);
			json.put(JSON_LOCAL_THUMBNAIL_URL, localThumbnailUrl);
			json.put(JSON_WIDTH, width);
			json.put(JSON_HEIGHT, height);
			json.put(JSON_SERVICE, service);
			json.put(JSON_INDEX, indexOfPhoto);
			json.put(JSON_IMAGE_URL_PUBLICALY_ACCESSIBLE, isImageUrlPubliclyAccessible);
			json.put(JSON_ORIGINAL_WIDTH, originalWidth);
			json.put(JSON_ORIGINAL_HEIGHT, originalHeight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(imageUrl);
		dest.writeString(thumbnailUrl);
		dest.writeString(uploadedImageUrl);
		dest.writeString(localThumbnailUrl);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(service);
		dest.writeInt(indexOfPhoto);
		// Written as 1 or 0 because the Parcel constructor reads it with readInt.
		dest.writeInt(isImageUrlPubliclyAccessible ? 1 : 0);
		dest.writeInt(originalWidth);
		dest.writeInt(originalHeight);
	}
	
	public static final Creator<GenericPhoto> CREATOR = new Creator<GenericPhoto>() {

		@Override
		public GenericPhoto createFromParcel(Parcel source) {
			return new GenericPhoto(source);
		}

		@Override
		public GenericPhoto[] newArray(int size) {
			return new GenericPhoto[size];
		}
	};
}
