/*
 * Turns a folder and page into one Graph API request, and its JSON reply into a
 * DefaultLoadMediaResult holding either items with a has-more flag or an error text. Each album
 * item made at the root keeps its Graph id. onLoadMedia reads that id back when one of those
 * albums is later passed in as the folder.
 */
package print.io.photosource.impl.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Album;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Item;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.HttpHelper;

/**
 * The root lists the user's albums (Graph API /me/albums) and an album its photos
 * (/{album-id}/photos), each a page at a time with limit and offset; the largest image comes first
 * in "images".
 */
class FacebookPhotoSourceNavigator extends DefaultPhotoSourceNavigator<FacebookPhotoSource> {

	/**
	 * Paths such as "me/albums" are appended directly, so this base must keep its trailing slash.
	 */
	private static final String GRAPH = "https://graph.facebook.com/";

	FacebookPhotoSourceNavigator(FacebookPhotoSource photoSource, PhotoSourceNavigatorHolder holder) {
		super(photoSource, holder);
	}

	/**
	 * A null folder means the root. The page is multiplied into the offset: page 0 starts at
	 * offset 0, and page 2 with 20 items per page asks from offset 40.
	 */
	@Override
	protected LoadMediaResult onLoadMedia(Folder folder, int page, int itemsPerPage) {
		Bundle params = new Bundle();
		params.putString("access_token", Facebook.getAccessToken(activity));
		String path;
		if (folder == null) {
			path = "me/albums";
			params.putString("fields", "id,name,count,picture");
		} else {
			// A non-null folder must be a FacebookAlbum; any other Folder type makes the cast
			// throw, outside the catch below.
			path = ((FacebookAlbum) folder).id + "/photos";
			params.putString("fields", "images,picture");
		}
		params.putString("limit", String.valueOf(itemsPerPage));
		params.putString("offset", String.valueOf(page * itemsPerPage));
		HttpHelper.Response response = HttpHelper.openUrl(HttpHelper.withParams(GRAPH + path, params));
		try {
			// The body is parsed before the success check because a failed reply also carries
			// JSON, with the reason under error.message.
			JSONObject json = new JSONObject(response.body);
			if (!response.success) {
				return new DefaultLoadMediaResult(json.getJSONObject("error").getString("message"));
			}
			List<Item> items = new ArrayList<Item>();
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject object = data.getJSONObject(i);
				// picture may be an object holding data.url or a plain string; when it is absent,
				// optString yields an empty string.
				String picture = object.optJSONObject("picture") != null
						? object.getJSONObject("picture").getJSONObject("data").getString("url") : object.optString("picture");
				if (folder == null) {
					items.add(new FacebookAlbum(object.getString("id"), object.optString("name"), picture, object.optInt("count")));
				} else {
					// Only the first images entry is used, and a photo without images fails the
					// whole page.
					JSONObject image = object.getJSONArray("images").getJSONObject(0);
					items.add(new Photo(image.getString("source"), picture, image.optInt("width"), image.optInt("height")));
				}
			}
			JSONObject paging = json.optJSONObject("paging");
			return new DefaultLoadMediaResult(items, paging != null && paging.has("next"));
		} catch (JSONException | NullPointerException e) {
			// Items already parsed are dropped, and only the retry text is returned.
			return new DefaultLoadMediaResult(activity.getString(R.string.please_try_again));
		}
	}

	/**
	 * Keeps the Graph id that the album's photos path is built from.
	 */
	static class FacebookAlbum extends Album {
		final String id;

		FacebookAlbum(String id, String name, String thumbnailUrl, int count) {
			super(thumbnailUrl, name, count);
			this.id = id;
		}
	}
}
