/*
 * Extends ApiContext with the config values that requests need. Its default methods derive
 * ApiContext's methods and the request classes' other names from those values, so an implementer
 * supplies each value only once. For example, getClientId returns getRecipeId, and both getContext
 * and getActivity return getFragmentActivity.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * What the API layer needs from the screen that requests data (implemented by ActivitySideMenu).
 * The default methods give the other names the request classes use for the same values.
 */
public interface ActivityCallback extends ApiContext {

    String getRecipeId();

    boolean isAllProductsAndVariants2();

    String getLanguage2();

    String getCountryCode2();

    String getCurrencyCode2();

    FragmentActivity getFragmentActivity();

    BatchController getBatchController();

    String getApiKey();

    boolean isActive();

    default String getClientId() {
        return getRecipeId();
    }

    default String getClientSecret() {
        return getApiKey();
    }

    default String getLocale() {
        return getLanguage2();
    }

    /** Only live products and variants, unless the config asks for all of them. */
    default boolean isLive() {
        return !isAllProductsAndVariants2();
    }

    default Context getContext() {
        return getFragmentActivity();
    }

    default FragmentActivity getActivity() {
        return getFragmentActivity();
    }

    /**
     * Satisfies ApiContext's getContainer through getBatchController.
     */
    default BatchController getContainer() {
        return getBatchController();
    }
}
