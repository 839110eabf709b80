/*
 * Loads Flickr listings for the photo picker: the top level lists the user's photo sets, headed by
 * a Photostream entry on the first page, and opening a set or the stream lists its photos.
 * onLoadMedia picks one of three loaders by folder type. Each loader starts an asynchronous Flickr
 * request signed with the source's consumer key and secret, parses the JSON reply into items
 * inside a listener, and blocks on waitOnResult until that listener calls ready(). Entries that
 * fail to parse are dropped, and paging continues only while full pages come back.
 */
package print.io.photosource.impl.flickr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AsyncLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Album;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.OAuthRestClient;
import unnamed.StringUtils;

class FlickrPhotoSourceNavigator extends DefaultPhotoSourceNavigator<FlickrPhotoSource> {

	private static final String JSON_ID = "id";
	private static final String JSON_TITLE = "title";
	private static final String JSON_CONTENT = "_content";
	private static final String JSON_PRIMARY = "primary";
	private static final String JSON_SECRET = "secret";
	private static final String JSON_SERVER = "server";
	private static final String JSON_FARM = "farm";
	private static final String JSON_PHOTOS = "photos";
	private static final String JSON_URL_O = "url_o";
	private static final String JSON_WIDTH_O = "width_o";
	private static final String JSON_HEIGHT_O = "height_o";
	private static final String JSON_ORIGINAL_FORMAT = "originalformat";

	/**
	 * Lowercased originalformat values a photo must have to be listed; any other format, or a
	 * missing one, makes parsePhoto return null.
	 */
	private static final List<String> validExtensions = Arrays.asList("jpg", "jpeg", "png", "bmp");

	public FlickrPhotoSourceNavigator(FlickrPhotoSource photoSource, PhotoSourceNavigatorHolder photoSourceNavigatorHolder) {
		super(photoSource, photoSourceNavigatorHolder);
	}

	/**
	 * Fetches one page of photos in the set albumId; whether the request succeeds or fails, the
	 * listener ends in ready(), so the wait below ends once the request reports back.
	 */
	private LoadMediaResult getAlbumPhotos(String albumId, int startOffset, int defaultItemsCount) {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();

		// startOffset is passed on plus one, so the first page, offset 0, is sent as 1.
		Flickr.asyncGetAlbumPhotos(albumId, startOffset + 1, defaultItemsCount, activity, new OAuthRestClient.RequestListener() {

			@Override
			public void onRequestComplete(boolean isSuccessful, String response) {
				if (isSuccessful) {
					List<Photo> items = new ArrayList<Photo>();
					int count = 0;
					try {
						JSONObject json = new JSONObject(response);
						// A stat other than "ok", or a reply lacking the photoset object or its
						// photo array, leaves an empty list with count 0, so hasMoreMedia becomes
						// false.
						if ("ok".equals(json.optString("stat"))) {
							JSONObject photos = json.optJSONObject("photoset");
							if (photos != null) {
								JSONArray jsonItems = photos.optJSONArray("photo");
								if (jsonItems != null) {
									// count is the raw array length, taken before filtering.
									count = jsonItems.length();
									for (int i = 0; i < count; i++) {
										Photo photo = parsePhoto(jsonItems.optJSONObject(i));
										if (photo != null) {
											items.add(photo);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						// A malformed reply is logged and still finishes with whatever items were
						// parsed before the error.
						e.printStackTrace();
					}

					result.setItems(items);
					// More pages are assumed only when a full page arrived: asking for 20 and
					// getting 20 entries, 3 of them in unlisted formats, yields 17 items and
					// hasMoreMedia true, while 19 entries ends paging.
					result.setHasMoreMedia(count == defaultItemsCount);
				} else {
					result.setMessage(activity.getString(R.string.please_try_again));
				}
				result.ready();
			}
		}, photoSource.getConsumerKey(), photoSource.getConsumerSecret());

		// Blocks the calling thread until result.ready() runs in the listener.
		return result.waitOnResult();
	}

	private LoadMediaResult getAlbumsList(int startOffset, int defaultItemsCount) {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();

		Flickr.asyncGetAlbumsList(startOffset + 1, defaultItemsCount, activity, new OAuthRestClient.RequestListener() {

			@Override
			public void onRequestComplete(boolean isSuccessful, String response) {
				if (isSuccessful) {
					List items = new ArrayList();
					// The Photostream entry is added only on the first page; it is a plain Album
					// rather than a FlickrAlbum, so opening it reaches getPhotos through the last
					// branch of onLoadMedia.
					if (startOffset == 0) {
						items.add(new Album(null, "Photostream"));
					}
					int count = 0;
					try {
						JSONObject json = new JSONObject(response);
						if ("ok".equals(json.optString("stat"))) {
							JSONObject photoSets = json.optJSONObject("photosets");
							if (photoSets != null) {
								JSONArray jsonItems = photoSets.optJSONArray("photoset");
								if (jsonItems != null) {
									count = jsonItems.length();
									for (int i = 0; i < count; i++) {
										JSONObject jsonObject = jsonItems.optJSONObject(i);
										if (jsonObject != null) {
											FlickrAlbum item = parseAlbum(jsonObject);
											if (item != null) {
												items.add(item);
											}
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					result.setItems(items);
					// count leaves out the Photostream entry, so the first page still counts as
					// full when exactly defaultItemsCount sets came back.
					result.setHasMoreMedia(count == defaultItemsCount);
				} else {
					result.setMessage(activity.getString(R.string.please_try_again));
				}
				result.ready();
			}
		}, photoSource.getConsumerKey(), photoSource.getConsumerSecret());

		return result.waitOnResult();
	}

	private LoadMediaResult getPhotos(int startOffset, int defaultItemsCount) {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();

		// Lists the user's own photos rather than a set's, with the same paging, parsing and
		// waiting as getAlbumPhotos.
		Flickr.asyncGetPhotos(startOffset + 1, defaultItemsCount, activity, new OAuthRestClient.RequestListener() {

			@Override
			public void onRequestComplete(boolean isSuccessful, String response) {
				if (isSuccessful) {
					List<Photo> items = new ArrayList<Photo>();
					int count = 0;
					try {
						JSONObject json = new JSONObject(response);
						if ("ok".equals(json.optString("stat"))) {
							JSONObject photos = json.optJSONObject(JSON_PHOTOS);
							if (photos != null) {
								JSONArray jsonItems = photos.optJSONArray("photo");
								if (jsonItems != null) {
									count = jsonItems.length();
									for (int i = 0; i < count; i++) {
										Photo photo = parsePhoto(jsonItems.optJSONObject(i));
										if (photo != null) {
											items.add(photo);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					result.setItems(items);
					result.setHasMoreMedia(count == defaultItemsCount);
				} else {
					result.setMessage(activity.getString(R.string.please_try_again));
				}
				result.ready();
			}
		}, photoSource.getConsumerKey(), photoSource.getConsumerSecret());

		return result.waitOnResult();
	}

	/**
	 * Builds a FlickrAlbum from one photoset entry; a missing id, photos count or title object
	 * throws JSONException, which turns the result into null so the caller skips the entry.
	 */
	private FlickrAlbum parseAlbum(JSONObject object) {
		FlickrAlbum album = null;
		if (object != null) {
			try {
				album = new FlickrAlbum();
				album.setId(object.getString(JSON_ID));
				String primaryId = object.optString(JSON_PRIMARY);
				String secret = object.optString(JSON_SECRET);
				String server = object.optString(JSON_SERVER);
				String farm = object.optString(JSON_FARM);
				album.setPhotosCount(object.getInt(JSON_PHOTOS));

				JSONObject titleJson = object.getJSONObject(JSON_TITLE);
				if (titleJson != null) {
					album.setTitle(titleJson.getString(JSON_CONTENT));
				}

				String thumbnail = String.format("http://farm%s.staticflickr.com/%s/%s_%s_", farm, server, primaryId, secret) + "m.jpg";
				album.setThumbnailUrl(thumbnail);
			} catch (JSONException e) {
				album = null;
			}
		}
		return album;
	}

	private Photo parsePhoto(JSONObject object) {
		Photo photo = null;
		if (object != null) {
			// The format is compared lowercased, so "JPG" is accepted as "jpg".
			String extension = StringUtils.toLowerCase(object.optString(JSON_ORIGINAL_FORMAT));
			if (validExtensions.contains(extension)) {
				String server = object.optString(JSON_SERVER);
				String farm = object.optString(JSON_FARM);
				String id = object.optString(JSON_ID);
				String secret = object.optString(JSON_SECRET);
				// Same thumbnail pattern as for sets, built from the photo's own id.
				String thumbnail = String.format("http://farm%s.staticflickr.com/%s/%s_%s_", farm, server, id, secret) + "m.jpg";

				String url = object.optString(JSON_URL_O);
				// optInt yields 0 for a width or height the reply does not carry.
				int width = object.optInt(JSON_WIDTH_O);
				int height = object.optInt(JSON_HEIGHT_O);

				photo = new Photo(url, thumbnail, width, height);
			}
		}
		return photo;
	}

	@Override
	protected LoadMediaResult onLoadMedia(Folder folder, int startOffset, int defaultItemsCount) {
		LoadMediaResult result;
		// A null folder means the top level, which lists photo sets.
		if (folder == null) {
			result = getAlbumsList(startOffset, defaultItemsCount);
		} else if (folder instanceof FlickrAlbum) {
			result = getAlbumPhotos(((FlickrAlbum) folder).getId(), startOffset, defaultItemsCount);
		} else {
			result = getPhotos(startOffset, defaultItemsCount);
		}
		return result;
	}
}
