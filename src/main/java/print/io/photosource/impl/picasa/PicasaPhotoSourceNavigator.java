/*
 * Loads Picasa albums and the photos of one album for the photo browser. onLoadMedia with a null
 * folder fetches the user's album feed, otherwise the photo feed for the given PicasaAlbum's id.
 * Both go through getFeed, which sends the request with the stored OAuth token and hands the body
 * to a callback on the same thread. Each callback parses the JSON feed entries into Folder or
 * Photo items, or sets a retry message, then marks the AsyncLoadMediaResult ready before
 * waitOnResult returns it. A body starting with "Token invalid" clears the stored token, so the
 * source then counts as not authorized.
 */
package print.io.photosource.impl.picasa;

import android.os.Bundle;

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
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.OAuthRestClient;
import unnamed.RestRequest;

class PicasaPhotoSourceNavigator extends
		DefaultPhotoSourceNavigator<PicasaPhotoSource> {

	/**
	 * Keys of the GData JSON form, where a namespaced name uses '$' in place of ':' and element
	 * text sits under "$t", e.g. {"gphoto$numphotos":{"$t":"12"}} read with optInt gives 12.
	 */
	private static final String JSON_URL = "url";
	private static final String JSON_GPHOTO$WIDT = "gphoto$width";
	private static final String JSON_GPHOTO$NUMPHOTOS = "gphoto$numphotos";
	private static final String JSON_GPHOTO$ID = "gphoto$id";
	private static final String JSON_TYPE = "type";
	private static final String JSON_SRC = "src";
	private static final String JSON_CONTENT = "content";
	private static final String JSON_MEDIA$THUMBNAIL = "media$thumbnail";
	private static final String JSON_MEDIA$GROUP = "media$group";
	private static final String JSON_GPHOTO$HEIGHT = "gphoto$height";
	private static final String JSON_$T = "$t";
	private static final String JSON_TITLE = "title";

	/**
	 * Content types accepted as photos; isPhotoType compares them case-insensitively.
	 */
	private static final List<String> VALID_PHOTO_TYPES;

	static {
		VALID_PHOTO_TYPES = Arrays.asList("image/jpeg", "image/png");
	}

	public PicasaPhotoSourceNavigator(PicasaPhotoSource photoSource,
			PhotoSourceNavigatorHolder holder) {
		super(photoSource, holder);
	}

	/**
	 * A failed request, a null body or a token-invalid body yields a message and no items; a body
	 * that is not valid JSON yields an empty list.
	 */
	private LoadMediaResult getAlbumPhotos(String albumId) {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		String url = String
				.format("https://picasaweb.google.com/data/feed/api/user/default/albumid/%s",
						albumId);
		getFeed(url, new OAuthRestClient.ResponseCallback() {
			@Override
			public void onRequestComplete(boolean success, String response) {
				if (success) {
					if (response == null) {
						result.setMessage(activity
								.getString(R.string.please_try_again));
					} else if (response.startsWith("Token invalid")) {
						PicasaPhotoSource.saveAccessToken(activity, null);
						result.setMessage(activity
								.getString(R.string.please_try_again));
					} else {
						List<Photo> photos = new ArrayList<Photo>();
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject feed = jsonObject.optJSONObject("feed");
							if (feed != null) {
								JSONArray entries = feed.optJSONArray("entry");
								if (entries != null) {
									int count = entries.length();
									for (int i = 0; i < count; i++) {
										JSONObject entry = entries
												.optJSONObject(i);
										// Entries that are null, not JPEG or PNG, or lack a
										// content object come back null and are skipped.
										Photo photo = parsePhoto(entry);
										if (photo != null) {
											photos.add(photo);
										}
									}
								}
							}
						} catch (JSONException e) {
							// Only the JSONObject constructor can throw here, since everything
							// after it uses opt methods, so a malformed body leaves the list
							// empty.
							e.printStackTrace();
						}
						result.setItems(photos);
					}
				} else {
					result.setMessage(activity
							.getString(R.string.please_try_again));
				}
				// Reached on every branch, including the message branches, before waitOnResult
				// below runs.
				result.ready();
			}
		});
		// The request and its callback have already run on this thread inside getFeed, so the
		// result is filled in by now.
		return result.waitOnResult();
	}

	private LoadMediaResult getAlbums() {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		String url = "https://picasaweb.google.com/data/feed/api/user/default";
		getFeed(url, new OAuthRestClient.ResponseCallback() {
			@Override
			public void onRequestComplete(boolean success, String response) {
				if (success) {
					if (response == null) {
						result.setMessage(activity
								.getString(R.string.please_try_again));
					} else if (response.startsWith("Token invalid")) {
						PicasaPhotoSource.saveAccessToken(activity, null);
						result.setMessage(activity
								.getString(R.string.please_try_again));
					} else {
						List<Folder> folders = new ArrayList<Folder>();
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject feed = jsonObject.optJSONObject("feed");
							if (feed != null) {
								JSONArray entries = feed.optJSONArray("entry");
								if (entries != null) {
									int count = entries.length();
									for (int i = 0; i < count; i++) {
										JSONObject entry = entries
												.optJSONObject(i);
										if (entry != null) {
											PicasaAlbum album = parseAlbum(entry);
											// An album whose gphoto$numphotos text is 0 or not a
											// number (optInt then yields 0) is left out of the
											// list.
											if (album.getPhotosCount() != 0) {
												folders.add(album);
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						result.setItems(folders);
					}
				} else {
					result.setMessage(activity
							.getString(R.string.please_try_again));
				}
				result.ready();
			}
		});
		return result.waitOnResult();
	}

	private void getFeed(String url, OAuthRestClient.ResponseCallback responseCallback) {
		Bundle params = new Bundle(1);
		// alt=json requests the JSON form of the feed that the parsers read, and GData-Version 2
		// selects the feed version.
		params.putString("alt", "json");
		Bundle headers = new Bundle(2);
		headers.putString("GData-Version", "2");
		headers.putString("Authorization",
				"OAuth " + PicasaPhotoSource.getAccessToken(activity));
		// Runs on the calling thread and returns the finished response, so onLoadMedia blocks for
		// the network round trip.
		RestRequest.Response response = RestRequest.execute(url, params, headers);
		if (responseCallback != null) {
			responseCallback.onRequestComplete(response.successful,
					response.body);
		}
	}

	private static boolean isPhotoType(String type) {
		for (String validType : VALID_PHOTO_TYPES) {
			// equalsIgnoreCase makes "IMAGE/PNG" match, while a missing type, which optString
			// returns as "", matches nothing.
			if (validType.equalsIgnoreCase(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null only for a null entry; any missing field is simply left unset on the album.
	 */
	private static PicasaAlbum parseAlbum(JSONObject jsonObject) {
		PicasaAlbum album = null;
		if (jsonObject != null) {
			album = new PicasaAlbum();
			JSONObject jsonAlbumName = jsonObject.optJSONObject(JSON_TITLE);
			if (jsonAlbumName != null) {
				album.setTitle(jsonAlbumName.optString(JSON_$T));
			}
			JSONObject jsonId = jsonObject.optJSONObject(JSON_GPHOTO$ID);
			if (jsonId != null) {
				album.setId(jsonId.optString(JSON_$T));
			}
			JSONObject jsonPhotosCount = jsonObject
					.optJSONObject(JSON_GPHOTO$NUMPHOTOS);
			if (jsonPhotosCount != null) {
				album.setPhotosCount(jsonPhotosCount.optInt(JSON_$T));
			}

			JSONObject jsonGroup = jsonObject.optJSONObject(JSON_MEDIA$GROUP);
			if (jsonGroup != null) {
				JSONArray jsonThumbnails = jsonGroup
						.optJSONArray(JSON_MEDIA$THUMBNAIL);
				if (jsonThumbnails != null) {
					// The album cover uses the first listed thumbnail, unlike parsePhoto which
					// takes the last.
					JSONObject jsonThumbnail = jsonThumbnails.optJSONObject(0);
					if (jsonThumbnail != null) {
						album.setThumbnailUrl(jsonThumbnail.optString(JSON_URL));
					}
				}
			}
		}
		return album;
	}

	private static Photo parsePhoto(JSONObject jsonObject) {
		Photo photo = null;
		try {
			if (jsonObject != null) {
				// A missing content object makes optJSONObject return null, and the resulting
				// NullPointerException is caught below so the entry becomes null.
				if (isPhotoType(jsonObject.optJSONObject(JSON_CONTENT)
						.optString(JSON_TYPE))) {
					photo = new Photo();
					photo.setImageUrl(jsonObject.optJSONObject(JSON_CONTENT)
							.optString(JSON_SRC));
					JSONObject jsonWidth = jsonObject
							.optJSONObject(JSON_GPHOTO$WIDT);
					if (jsonWidth != null) {
						photo.setWidth(jsonWidth.optInt(JSON_$T));
					}
					JSONObject jsonHeight = jsonObject
							.optJSONObject(JSON_GPHOTO$HEIGHT);
					if (jsonHeight != null) {
						photo.setHeight(jsonHeight.optInt(JSON_$T));
					}
					JSONObject jsonGroup = jsonObject
							.optJSONObject(JSON_MEDIA$GROUP);
					if (jsonGroup != null) {
						JSONArray jsonThumbnails = jsonGroup
								.optJSONArray(JSON_MEDIA$THUMBNAIL);
						if (jsonThumbnails != null) {
							// Takes the last thumbnail in the list, e.g. index 2 of three; an
							// empty array gives index -1, for which optJSONObject returns null and
							// no thumbnail is set.
							JSONObject jsonThumbnail = jsonThumbnails
									.optJSONObject(jsonThumbnails.length() - 1);
							if (jsonThumbnail != null) {
								photo.setThumbnailUrl(jsonThumbnail
										.optString(JSON_URL));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Discards the partly filled photo so the entry is skipped rather than added
			// half-built.
			photo = null;
		}
		return photo;
	}

	@Override
	protected LoadMediaResult onLoadMedia(Folder folder, int type, int page) {
		if (folder == null) {
			return getAlbums();
		} else {
			// A non-null folder must be a PicasaAlbum, as produced by getAlbums; any other Folder
			// type throws ClassCastException here.
			String id = ((PicasaAlbum) folder).getId();
			return getAlbumPhotos(id);
		}
	}

}
