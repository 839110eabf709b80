/*
 * Holds one photo's image and thumbnail URLs, pixel size, position and a flag for public access to
 * the image URL. It also finds a photo in a list by image URL. Equality and hashing use only the
 * two URLs and the flag.
 */
package print.io.piopublic;

import java.util.List;

public class PhotoData {
	
	protected String imageUrl;
	
	protected String thumbnailUrl;
	
	/**
	 * -1 means no position has been set.
	 */
	protected int indexOfPhoto = -1; //0-based
	
	/**
	 * Zero until a size is given, through the constructor or the setters.
	 */
	protected int width = 0;
	protected int height = 0;
	
	protected boolean isImageUrlPubliclyAccessible = true; // by default the image URL is publicly accessible
	
	public PhotoData() {
	}
	
	/**
	 * The index stays -1 and the public-access flag stays true.
	 */
	public PhotoData(String imageUrl, String thumbnailUrl, int width, int height) {
		super();
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.width = width;
		this.height = height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public int getIndexOfPhoto() {
		return indexOfPhoto;
	}

	public void setIndexOfPhoto(int indexOfPhoto) {
		this.indexOfPhoto = indexOfPhoto;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public boolean isImageUrlPubliclyAccessible() {
		return isImageUrlPubliclyAccessible;
	}

	public void setImageUrlPubliclyAccessible(boolean isImageUrlPubliclyAccesable) {
		this.isImageUrlPubliclyAccessible = isImageUrlPubliclyAccesable;
	}
	
	
	/**
	 * Returns the first element whose imageUrl equals the argument exactly. Returns null if the
	 * list or the URL is null, or if nothing matches.
	 */
	public static <T extends PhotoData> T findByImageUrl(List<T> photos, String imageUrl) {
		T resultToReturn = null;
		if (photos != null && imageUrl != null) {
			for (T photo : photos) {
				if (imageUrl.equals(photo.imageUrl)) {
					resultToReturn = photo;
					break;
				}
			}
		}
		
		return resultToReturn;
	}
	
	/**
	 * Width, height and index are ignored, so two photos with the same URLs and flag are equal
	 * even if their sizes differ. A null URL matches only a null URL.
	 */
	@Override
	public boolean equals(Object o) {
		boolean resultToReturn = false;
		
		if (this == o) {
			resultToReturn = true;
		} else {
			if (o == null || !(o instanceof PhotoData)) {
				//do nothing
			} else {
				PhotoData that = (PhotoData) o;
				if (this.imageUrl == null ? that.imageUrl != null : !this.imageUrl.equals(that.imageUrl)) {
					//do nothing
				} else if (this.isImageUrlPubliclyAccessible != that.isImageUrlPubliclyAccessible) {
					//do nothing
				} else {
					if (this.thumbnailUrl == null ? that.thumbnailUrl != null : !this.thumbnailUrl.equals(that.thumbnailUrl)) {
						//do nothing
					} else {
						resultToReturn = true;
					}
				}
			}
		}
		
		return resultToReturn;
	};
	
	/**
	 * Hashes the same three fields as equals, so equal objects hash alike; 1231 and 1237 are the
	 * values Boolean.hashCode uses. Example: both URLs null and flag true gives 31*(31*31+1231) =
	 * 67952.
	 */
	@Override
	public int hashCode() {
		int result = 31 + (this.imageUrl == null ? 0 : this.imageUrl.hashCode());
		result = 31 * result + (isImageUrlPubliclyAccessible ? 1231 : 1237);
		result = 31 * result + (this.thumbnailUrl == null ? 0 : this.thumbnailUrl.hashCode());
		return result;
	};
	
}
