/*
 * Album that also carries the Flickr photoset id, which is set after construction.
 */
package print.io.photosource.impl.flickr;

import print.io.photosource.defaultgenericimpl.items.Album;

/**
 * A Flickr photoset.
 */
class FlickrAlbum extends Album {

	private String id;

	String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}
}
