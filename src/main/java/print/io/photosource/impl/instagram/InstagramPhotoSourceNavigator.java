/*
 * Lists the signed-in user's recent Instagram media as photos. onLoadMedia requests the media feed
 * with the stored access token, follows each page's next_url until none is left, and collects
 * image entries into one list before releasing the waiting caller. When the API rejects the token,
 * it opens the login once and, if the user signs in, repeats the whole load on a new thread. The
 * folder, offset and page size are only passed through and do not change what is fetched.
 */
package print.io.photosource.impl.instagram;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AsyncLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.HttpHelper;
import unnamed.LogUtils;
import unnamed.OAuthRestClient;

class InstagramPhotoSourceNavigator extends DefaultPhotoSourceNavigator<InstagramPhotoSource> {

	private static final String IMAGE_TYPE = "image";

	// parameter names
	private static final String JSON_URL = "url";
	private static final String JSON_WIDTH = "width";
	private static final String JSON_HEIGHT = "height";
	private static final String JSON_TYPE = "type";
	private static final String JSON_IMAGES = "images";
	private static final String JSON_THUMBNAIL = "thumbnail";
	private static final String JSON_STANDARD_RESOLUTION = "standard_resolution";

	public InstagramPhotoSourceNavigator(InstagramPhotoSource photoSource, PhotoSourceNavigatorHolder photoSourceNavigatorHolder) {
		super(photoSource, photoSourceNavigatorHolder);
	}

	/**
	 * Runs the request synchronously on the calling thread and hands the success flag and body to
	 * the listener; an encoding failure is reported as an unsuccessful request with no body.
	 */
	private static void getFeed(String feedUrl, Bundle params, OAuthRestClient.RequestListener requestListener) {
		try {
			String url = HttpHelper.encodeUrl(feedUrl, params);
			HttpHelper.Response response = HttpHelper.openUrl(url);
			requestListener.onRequestComplete(response.success, response.body);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			requestListener.onRequestComplete(false, null);
		}
	}

	/**
	 * retriesCount counts the re-logins made so far; only a call with 0 may start a login, so a
	 * load retries at most once.
	 */
	private LoadMediaResult onLoadMedia(final Folder folder, final int startOffset, final int defaultItemsCount, final int retriesCount) {

		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		// Shared by every page of one load, so the result holds all pages in the order fetched.
		final List<Photo> photos = new ArrayList<Photo>();

		Bundle parameters = new Bundle(1);
		parameters.putString("access_token", Instagram.getAccessToken(activity));

		getFeed("https://api.instagram.com/v1/users/self/media/recent", parameters, new OAuthRestClient.RequestListener() {

			@Override
			public void onRequestComplete(boolean isSuccessful, String response) {
				if (isSuccessful) {
					try {
						JSONObject json = new JSONObject(response);
						String nextUrl = null;

						JSONObject pagination = json.optJSONObject("pagination");
						if (pagination != null) {
							// The null default keeps a missing next_url from becoming an empty
							// string, which the check below would treat as one more page to fetch.
							nextUrl = pagination.optString("next_url", null);
						}

						JSONObject meta = json.optJSONObject("meta");
						if (meta != null) {
							int code = meta.optInt("code");
							if (code == 200) {
								JSONArray jsonArray = json.optJSONArray("data");
								if (jsonArray != null) {
									int count = jsonArray.length();
									for (int i = 0; i < count; i++) {
										Photo photo = parsePhoto(jsonArray.optJSONObject(i));
										if (photo != null) {
											photos.add(photo);
										}
									}
								}
								// follow pagination until the last page has been read
								if (nextUrl != null) {
									// The same listener parses the next page, so each further page
									// runs one call deeper until a page has no next_url.
									getFeed(nextUrl, null, this);
								} else {
									result.setItems(photos);
									result.ready();
								}
							} else if ("OAuthAccessTokenException".equals(meta.optString("error_type")) && retriesCount < 1) {
								Instagram.authorize(activity, new PhotoSource.AuthorizationCompleteCallback() {

									@Override
									public void call(boolean isCancelled, boolean isAuthorized, String accessToken) {
										// A cancelled login releases the caller with neither items
										// nor a message.
										if (!isCancelled) {
											if (isAuthorized) {
												// The login reports on the UI thread; the retried load
												// fetches and waits, so it runs on a thread of its own,
												// which releases the waiting thread when done.
												new Thread() {
													@Override
													public void run() {
														LoadMediaResult loadMediaResult = onLoadMedia(folder, startOffset,
																defaultItemsCount, retriesCount + 1);
														result.setResult(loadMediaResult);
														result.ready();
													}
												}.start();
												return;
											} else {
												result.setMessage(activity.getString(R.string.please_try_again));
											}
										}
										result.ready();
									}
								}, photoSource.getClientId(), photoSource.getCallbackUri());
							} else {
								// Any other API error passes Instagram's own message on to the
								// user.
								result.setMessage(meta.optString("error_message"));
								result.ready();
							}
						}
					} catch (JSONException e) {
						LogUtils.error(InstagramPhotoSourceNavigator.class, response);
						e.printStackTrace();
					}
				} else {
					result.setMessage(activity.getString(R.string.please_try_again));
					result.ready();
				}
			}
		});

		return result.waitOnResult();
	}

	private static Photo parsePhoto(JSONObject object) {
		Photo photo = null;
		// Only entries of type "image" become photos; other types return null and are skipped. An
		// image entry without images data still yields a Photo, with no URLs or size set.
		if ((object != null) && IMAGE_TYPE.equals(object.optString(JSON_TYPE))) {
			photo = new Photo();
			JSONObject images = object.optJSONObject(JSON_IMAGES);
			if (images != null) {
				JSONObject thumbnail = images.optJSONObject(JSON_THUMBNAIL);
				if (thumbnail != null) {
					photo.setThumbnailUrl(thumbnail.optString(JSON_URL));
				}
				JSONObject standardResolution = images.optJSONObject(JSON_STANDARD_RESOLUTION);
				if (standardResolution != null) {
					photo.setImageUrl(standardResolution.optString(JSON_URL));
					photo.setWidth(standardResolution.optInt(JSON_WIDTH));
					photo.setHeight(standardResolution.optInt(JSON_HEIGHT));
				}
			}

		}
		return photo;
	}

	@Override
	protected LoadMediaResult onLoadMedia(Folder folder, int startOffset, int defaultItemsCount) {
		// Entry point: starts with no re-logins made.
		return onLoadMedia(folder, startOffset, defaultItemsCount, 0);
	}
}
