/*
 * Album that also carries the Picasa album id, which is set after construction.
 */
package print.io.photosource.impl.picasa;

import print.io.photosource.defaultgenericimpl.items.Album;

/**
 * A Picasa web album.
 */
class PicasaAlbum extends Album {

	private String id;

	String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}
}
