/*
 * Album for a device bucket: it keeps the bucket id and uses the cover path as the thumbnail.
 */
package print.io.photosource.impl.phone;

import print.io.photosource.defaultgenericimpl.items.Album;

/**
 * A media store bucket; its photos are counted up from 0 as the rows are read.
 */
class PhoneAlbum extends Album {

	private final String id;

	PhoneAlbum(String id, String name, String coverPath) {
		super(coverPath, name, 0);
		this.id = id;
	}

	String getId() {
		return id;
	}
}
