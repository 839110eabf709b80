/*
 * Talks to the Photobucket v2 REST API for album and photo browsing and keeps the session in
 * shared preferences. login stores a username, base API URL, access token and refresh token, and
 * logout removes them. loadAlbums and loadPhotosForAlbum read those values, falling back to the
 * values held by the PhotobucketPhotoSource, and fetch on a new background thread. When a fetch
 * gets 400, 401 or 404, it calls refreshToken and then runs the same fetch again, up to two more
 * times. Results go back through the two listener interfaces.
 */
package print.io.photosource.impl.photobucket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.PIO;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.HttpClient;
import unnamed.PreferenceUtils;
import unnamed.ServerUrls;
import unnamed.StringUtils;

class Photobucket {
	/**
	 * Called on the worker thread after a request, or at once on the caller's thread with success
	 * false and status code -1 when a needed credential is null.
	 */
	public interface PhotobucketAlbumsLoadCompleteListener {
		void onComplete(boolean success, int statusCode, List<PhotobucketAlbum> albums);
	}

	public interface PhotobucketPhotosLoadCompleteListener {
		void onComplete(boolean success, int statusCode, List<Photo> photos);
	}

	/**
	 * SharedPreferences.getString returns the stored value when the key exists, so a saved token
	 * takes priority and the given default is used only before login or after logout.
	 */
	private static String getAccessToken(Context context, String defualtToken) {
		return PreferenceUtils.getPrefs(context).getString("com.picture.app.prefs.photobucket_access_token", defualtToken);
	}

	private static String getBaseApiUrl(Context context, String defualtBaseUrl) {
		return PreferenceUtils.getPrefs(context).getString("com.picture.app.prefs.photobucket_base_api_url", defualtBaseUrl);
	}

	private static String getRefreshToken(Context context, String defualtToken) {
		return PreferenceUtils.getPrefs(context).getString("com.picture.app.prefs.photobucket_refresh_token", defualtToken);
	}

	private static String getUsername(Context context, String defualtUsername) {
		return PreferenceUtils.getPrefs(context).getString("com.picture.app.prefs.photobucket_username", defualtUsername);
	}

	/**
	 * A stored value that is empty or only whitespace counts as not authorized.
	 */
	protected static boolean isAuthorized(Context context, String defaultAccesToken) {
		return StringUtils.isNotBlank(getAccessToken(context, defaultAccesToken));
	}

	/**
	 * The listener receives statusCode 0 if an exception is thrown before a response code is read.
	 */
	private static void loadAlbums(final Context context, final PhotobucketAlbumsLoadCompleteListener listener, final int retryCount, final PhotobucketPhotoSource photoSource) {
		final List<PhotobucketAlbum> albums = new ArrayList<PhotobucketAlbum>();
		final String username = getUsername(context, photoSource.getUsername());
		final String baseApiUrl = getBaseApiUrl(context, photoSource.getBaseApiUrl());
		final String accessToken = getAccessToken(context, photoSource.getAccessToken());

		// Each value is non-null once login has saved it, or when the photo source supplies a
		// default.
		if (baseApiUrl != null && accessToken != null && username != null) {
			new Thread() {
				@Override
				public void run() {
					boolean success = false;
					int statusCode = 0;
					String url = new StringBuilder(baseApiUrl).append("/v2/users/").append(username).append("/albums?a=stats").toString();
					Bundle headers = new Bundle(1);
					headers.putString("Authorization", "Bearer " + accessToken);
					HttpClient.HttpResponse response = HttpClient.get(url, headers);
					try {
						statusCode = response.code;
						switch (statusCode) {
							case 200:
								try {
									JSONObject jobjectAlbums = new JSONObject(response.body);
									JSONArray jarrayAlbums = jobjectAlbums.getJSONArray("albums");

									for (int i = 0; i < jarrayAlbums.length(); i++) {
										JSONObject albumObj = jarrayAlbums.getJSONObject(i);
										int photoCount = albumObj.getJSONObject("stats").getInt("imageCount");
										// Albums with no images are left out, so the list may be
										// shorter than the server's array.
										if (photoCount > 0) {
											String name = albumObj.optString("title");
											if (StringUtils.isEmpty(name)) {
												// An album with an empty or missing title is shown
												// under a fixed label instead of a blank name.
												name = "Your Bucket";
											}
											String thumbnailUrl = albumObj.optString("thumbnailUrl");
											String id = albumObj.getString("id");
											albums.add(new PhotobucketAlbum(id, name, thumbnailUrl, photoCount));
										}
									}
									success = true;
								}
								catch (JSONException ex) {
									ex.printStackTrace();
									// Malformed JSON still reports success, with whatever albums
									// were parsed before the failing entry.
									success = true;
								}
								break;
							case 400:
							case 401:
							case 404:
								if (retryCount > 0) {
									// The retry re-reads all credentials from preferences, so a
									// token saved by refreshToken is used on the next attempt.
									refreshToken(context, photoSource);
									loadAlbums(context, listener, retryCount - 1, photoSource);
									// Returning here keeps this thread from calling the listener;
									// the nested call starts its own thread and reports the
									// outcome. With the starting count of 2 there are at most
									// three requests.
									return;
								}
								break;
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}

					if (listener != null) {
						listener.onComplete(success, statusCode, albums);
					}
				}
			}.start();
		}
		else {
			listener.onComplete(false, -1, albums);
		}
	}

	protected static void loadAlbums(Context context, PhotobucketAlbumsLoadCompleteListener listener, PhotobucketPhotoSource photoSource) {
		// The public entry point allows two token refreshes before the error is reported.
		loadAlbums(context, listener, 2, photoSource);
	}

	private static void loadPhotosForAlbum(final Context context, final String albumId, final int limit, final int offset, final PhotobucketPhotosLoadCompleteListener listener, final int retryCount, final PhotobucketPhotoSource photoSource) {
		final List<Photo> photos = new ArrayList<Photo>();
		final String username = getUsername(context, photoSource.getUsername());
		final String baseApiUrl = getBaseApiUrl(context, photoSource.getBaseApiUrl());
		final String accessToken = getAccessToken(context, photoSource.getAccessToken());

		if (baseApiUrl != null && accessToken != null && username != null && albumId != null) {
			new Thread() {
				@Override
				@SuppressLint("DefaultLocale")
				public void run() {
					boolean success = false;
					int statusCode = 0;
					try {
						// With limit 50 and offset 100 this asks for images 100 through 149 of the
						// album; videos are filtered out on the server.
						String url = String.format("%s/v2/users/%s/albums/%s/media?filter=image&limit=%d&offset=%d", baseApiUrl, username, albumId, limit, offset);
						Bundle headers = new Bundle(1);
						headers.putString("Authorization", "Bearer " + accessToken);
						HttpClient.HttpResponse response = HttpClient.get(url, headers);
						statusCode = response.code;
						switch (statusCode) {
							case 200:
								// A body that is not JSON throws here, outside the inner try, so
								// the outer catch leaves success false.
								JSONObject jobjectPhotos = new JSONObject(response.body);
								try {
									JSONArray jarrayPhotos = jobjectPhotos.getJSONArray("media");

									for (int i = 0; i < jarrayPhotos.length(); i++) {
										JSONObject photoObj = jarrayPhotos.getJSONObject(i);
										String thumbnailUrl = photoObj.optString("thumbnailUrl");
										String photoUrl = photoObj.getString("originalUrl");
										photos.add(new Photo(photoUrl, thumbnailUrl));
									}
								}
								catch (JSONException ex) {
									ex.printStackTrace();
								}
								success = true;
								break;
							case 400:
							case 401:
							case 404:
								if (retryCount > 0) {
									refreshToken(context, photoSource);
									loadPhotosForAlbum(context, albumId, limit, offset, listener, retryCount - 1, photoSource);
									return;
								}
								break;
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}

					if (listener != null) {
						listener.onComplete(success, statusCode, photos);
					}
				}
			}.start();
		}
		else {
			listener.onComplete(false, -1, photos);
		}
	}

	protected static void loadPhotosForAlbum(Context context, String albumId, int limit, int offset, PhotobucketPhotosLoadCompleteListener listener, PhotobucketPhotoSource photoSource) {
		loadPhotosForAlbum(context, albumId, limit, offset, listener, 2, photoSource);
	}

	/**
	 * Runs the network request on the calling thread and returns true only when the response
	 * parses into a result with no error flag.
	 */
	protected static boolean login(Context context, String username, String password) {
		boolean success = false;
		try {
			String loginUrl = ServerUrls.getServerUrl(PIO.getRestoredPIOConfig(context), "photobucketv2");
			// The credentials go in the form body, not the URL, so no log of URLs records them.
			Bundle params = new Bundle(2);
			params.putString("username", username);
			params.putString("password", password);
			HttpClient.HttpResponse response = HttpClient.post(loginUrl, params);
			if (response.success) {
				PhotobucketAccess result = PhotobucketAccess.fromJson(response.body);
				if (result != null && !result.isHadError()) {
					// All four session values are replaced together, so the album and photo
					// requests see one consistent account.
					saveUsername(context, result.getUsername());
					saveBaseApiUrl(context, result.getBase_api_url());
					saveAccessToken(context, result.getAcceess_token());
					saveRefreshToken(context, result.getRefresh_token());
					success = true;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return success;
	}

	/**
	 * Each key is removed and committed on its own. After this, isAuthorized depends only on the
	 * default token it is given.
	 */
	protected static void logout(Context context) {
		SharedPreferences prefs = PreferenceUtils.getPrefs(context);
		prefs.edit().remove("com.picture.app.prefs.photobucket_base_api_url").commit();
		prefs.edit().remove("com.picture.app.prefs.photobucket_access_token").commit();
		prefs.edit().remove("com.picture.app.prefs.photobucket_username").commit();
		prefs.edit().remove("com.picture.app.prefs.photobucket_refresh_token").commit();
	}

	/**
	 * Needs the client id and secret from the photo source and a refresh token. If any is null, no
	 * request is made and false is returned.
	 */
	private static boolean refreshToken(Context context, PhotobucketPhotoSource photoSource) {
		boolean success = false;
		String baseApiUrl = getBaseApiUrl(context, photoSource.getBaseApiUrl());
		String refreshToken = getRefreshToken(context, photoSource.getRefreshToken());
		String clientSecret = photoSource.getClientSecret();
		String clientId = photoSource.getClientId();

		if (clientId != null && clientSecret != null && baseApiUrl != null && refreshToken != null) {
			try {
				// The token endpoint is built from the stored API base URL rather than the login
				// server URL.
				String url = String.format("%s%s", baseApiUrl, "/v2/oauth/token");
				Bundle params = new Bundle(4);
				params.putString("grant_type", "refresh_token");
				params.putString("refresh_token", refreshToken);
				params.putString("client_id", clientId);
				params.putString("client_secret", clientSecret);

				HttpClient.HttpResponse response = HttpClient.post(url, params);
				if (response.success) {
					PhotobucketAccess result = PhotobucketAccess.fromJson(response.body);
					if (result != null && !result.isHadError()) {
						// Only the two tokens change; the username and base URL saved at login
						// stay as they were.
						saveAccessToken(context, result.getAcceess_token());
						saveRefreshToken(context, result.getRefresh_token());
						success = true;
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * commit writes synchronously, so a later read on any thread sees the new value.
	 */
	private static void saveAccessToken(Context context, String accessToken) {
		PreferenceUtils.getPrefs(context).edit().putString("com.picture.app.prefs.photobucket_access_token", accessToken).commit();
	}

	private static void saveBaseApiUrl(Context context, String baseApiUrl) {
		PreferenceUtils.getPrefs(context).edit().putString("com.picture.app.prefs.photobucket_base_api_url", baseApiUrl).commit();
	}

	private static void saveRefreshToken(Context context, String refreshToken) {
		PreferenceUtils.getPrefs(context).edit().putString("com.picture.app.prefs.photobucket_refresh_token", refreshToken).commit();
	}

	private static void saveUsername(Context context, String username) {
		PreferenceUtils.getPrefs(context).edit().putString("com.picture.app.prefs.photobucket_username", username).commit();
	}
}
