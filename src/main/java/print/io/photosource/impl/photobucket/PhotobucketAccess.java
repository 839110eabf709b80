/*
 * Turns the text of a Photobucket login or token reply into a small value object. Missing keys
 * stay null and a failed parse gives null, so callers check both the returned object and
 * isHadError.
 */
package print.io.photosource.impl.photobucket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of the login and token calls: the user, the API to use and the tokens, or HadError.
 */
class PhotobucketAccess {

	private boolean hadError;
	private String username;
	private String base_api_url;
	private String access_token;
	private String refresh_token;

	/**
	 * @return null when the text is not a JSON object
	 */
	static PhotobucketAccess fromJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			PhotobucketAccess access = new PhotobucketAccess();
			access.hadError = object.optBoolean("HadError");
			// The null default keeps an absent key null instead of the empty string optString
			// would otherwise give.
			access.username = object.optString("username", null);
			access.base_api_url = object.optString("base_api_url", null);
			access.access_token = object.optString("access_token", null);
			access.refresh_token = object.optString("refresh_token", null);
			return access;
		} catch (JSONException | NullPointerException e) {
			return null;
		}
	}

	boolean isHadError() {
		return hadError;
	}

	String getUsername() {
		return username;
	}

	String getBase_api_url() {
		return base_api_url;
	}

	String getAcceess_token() {
		return access_token;
	}

	String getRefresh_token() {
		return refresh_token;
	}
}
