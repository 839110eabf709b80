/*
 * Behaves as PhonePhotoSource in everything but getServiceId, which returns 24.
 */
package unnamed;

import print.io.photosource.impl.phone.PhonePhotoSource;

/** Another name of {@link PhonePhotoSource}, under its own service id. */
public class LocalPhotoSource extends PhonePhotoSource {

	private static final long serialVersionUID = 1L;

	@Override
	public int getServiceId() {
		return 24;
	}
}
