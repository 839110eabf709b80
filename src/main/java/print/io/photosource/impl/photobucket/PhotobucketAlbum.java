/*
 * Album holding its Photobucket id; the full constructor also sets the title, thumbnail and photo
 * count.
 */
package print.io.photosource.impl.photobucket;

import print.io.photosource.defaultgenericimpl.items.Album;

/**
 * A Photobucket album; an album known only by its id (the default album) has no title yet.
 */
class PhotobucketAlbum extends Album {

	private final String id;

	PhotobucketAlbum(String id) {
		// Uses Album's no-argument constructor, so the title, thumbnail and count keep Album's
		// defaults.
		this.id = id;
	}

	PhotobucketAlbum(String id, String title, String thumbnailUrl, int photosCount) {
		super(thumbnailUrl, title, photosCount);
		this.id = id;
	}

	String getId() {
		return id;
	}
}
