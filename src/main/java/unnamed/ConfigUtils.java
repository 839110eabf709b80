/*
 * Builds a print API request URL from a config's API base, a call name and its recipe id.
 */
package unnamed;

import android.net.Uri;

import print.io.PIOConfig;

/**
 * Endpoints of the print API for a config: the API URL of its environment (live without a config)
 * and the call's name, with the query started by the recipe id.
 */
public class ConfigUtils {

    public static String getEndpoint(PIOConfig config, String name) {
        // Both a null config and a config without a recipe give an empty recipe id, so the query
        // is always present.
        String recipe = config == null || config.getRecipeID() == null ? "" : config.getRecipeID();
        // The name is appended as given, while the recipe is percent-encoded. For example, the
        // name "products" and recipe "a b" give the base URL + "products?recipeId=a%20b".
        return PrintIoApi.getApiUrl(config) + name + "?recipeId=" + Uri.encode(recipe);
    }
}
