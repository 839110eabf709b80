/*
 * Gives the app one random user id. The id is read from preferences under "USER_ID", or created
 * and saved on first use, then held in memory for the process.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public class UserIdStore {

	private static String userId;

	public static String getUserId(final Context context) {
		if (userId == null) {
			synchronized (UserIdStore.class) {
				if (userId == null) {
					userId = PreferenceUtils.getPreferences(context).getString("USER_ID", null);
					if (StringUtils.isEmpty(userId)) {
						userId = UUID.randomUUID().toString();
						PreferenceUtils.getPreferences(context).edit().putString("USER_ID", userId).apply();
					}
				}
			}
		}

		return userId;
	}

}
