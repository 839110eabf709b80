/*
 * Base activity for the SDK's screens. It picks the theme, builds the sliding side menu from the
 * restored config (photo-source login buttons, country and currency, information buttons), sends
 * analytics events, and keeps the cart badge and cart-changed broadcasts up to date. It also
 * serves as its own BatchController: start and stop move a shared counter, locked on itself, that
 * decides whether the progress dialog is shown. The active flag links these parts. While it is
 * false, progress changes only touch the counter and work from runWhenResumed is queued; onResume
 * and onPostResume then sync the dialog and run the queue. Country and currency are cached in
 * fields, backed by preferences, and may be fetched by loadCountryAndCurrency, which blocks its
 * caller for up to 20 seconds.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.slidingmenu.lib.pio.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.cart.ShoppingCart;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.UserInfoResponse;
import print.io.imageloader.MyImageView;
import print.io.photosource.PhotoSource;
import print.io.piopublic.SideMenuButton;

import unnamed.ActivityCallback;
import unnamed.AnalyticsTracker2;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BatchController;
import unnamed.CartStore;
import unnamed.ConfigStore;
import unnamed.ConfirmDialog;
import unnamed.CurrencyFormatter;
import unnamed.DialogFactory;
import unnamed.DialogResult;
import unnamed.ErrorReporter;
import unnamed.ImageLoader;
import unnamed.LoadingIndicator;
import unnamed.Logger;
import unnamed.PauseState;
import unnamed.ProductNavigator;
import unnamed.RequestBatch;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.ValueHolder;
import unnamed.CacheUtils;

/**
 * Subclasses must supply getTrackingName. They may override shouldShowSideMenu, which returns
 * false here so that no real menu is built, along with getStatusBarOverride,
 * onCountryOrCurrencyChanged and onProgressCancelled.
 */
public abstract class ActivitySideMenu extends SlidingFragmentActivity implements ActivityCallback, BatchController,
        View.OnClickListener {
    /**
     * Volatile because start, setBatchListener and runWhenResumed read it from background threads.
     * It is set true in onCreate and after super.onResume. It is set false in onPause, onStop,
     * finish and onBackPressed.
     */
    private volatile boolean active;
    /**
     * Both tasks are null until the end of onCreate. Any start or stop call therefore depends on
     * onCreate having run.
     */
    private Runnable hideProgressTask;
    private Runnable showProgressTask;
    private final Logger logger = new Logger(getClass(), ActivitySideMenu.class);
    /**
     * Shown while progressCount is above zero. Cancelling it calls onProgressCancelled, which
     * finishes the activity by default.
     */
    private PauseState progressDialog;
    /**
     * Counts start calls not yet matched by a stop. It also serves as the lock for all progress
     * bookkeeping, so showing, hiding and reading the count never interleave. hideProgressTask
     * clamps it back to zero.
     */
    private AtomicInteger progressCount = new AtomicInteger(0);
    protected LayoutInflater inflater;
    /**
     * Cached copy of the currency saved in preferences. It is refreshed in onCreate, onResume,
     * loadCountryAndCurrency and setCurrency, and is null while nothing has been saved or loaded.
     */
    private Currency currency;
    /**
     * Work deferred by runWhenResumed while the activity is inactive. It is drained in order by
     * onPostResume, and both sides synchronize on the list itself.
     */
    private List<Runnable> pendingRunnables = new LinkedList<Runnable>();
    private Country country;
    /**
     * Taken from the DIRECT_JUMP intent extra on first creation and from the saved instance state
     * after recreation.
     */
    private boolean directJump;

    /**
     * Makes the button toggle between login and logout for the source. A logout needs
     * confirmation, while a login starts the source's own flow. The button stays disabled until
     * that flow or dialog reports back.
     */
    private void setupPhotoSourceButton(final ImageView button, final PhotoSource photoSource) {
        setPhotoSourceIcon(button, photoSource);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling the button blocks a second tap from opening a parallel dialog or login
                // flow.
                v.setEnabled(false);
                if (photoSource.isAuthorized(ActivitySideMenu.this)) {
                    DialogFactory.showAlertDialog(ActivitySideMenu.this,
                            getString(R.string.logout_photo_source, photoSource.getName(ActivitySideMenu.this)),
                            new ConfirmDialog.OnResultListener() {
                                @Override
                                public void onResult(final DialogResult dialogResult, final boolean confirm) {
                                    // Re-enabled for both answers, so declining the logout leaves
                                    // the button usable again.
                                    v.setEnabled(true);
                                    if (confirm) {
                                        trackEvent("Photosource:" + photoSource.getName(ActivitySideMenu.this)
                                                + " logout (Side menu)");
                                        photoSource.logout(ActivitySideMenu.this);
                                        // The icon is refreshed after logout so it follows the
                                        // source's new authorization state.
                                        setPhotoSourceIcon(button, photoSource);
                                    }
                                }
                            });
                } else {
                    trackEvent("Photosource:" + photoSource.getName(ActivitySideMenu.this) + " login (Side menu)");
                    photoSource.login(ActivitySideMenu.this, new PhotoSource.AuthorizationCompleteCallback() {
                        @Override
                        public void call(final boolean userClosedDialog, final boolean success,
                                final String errorMessage) {
                            // The authorization callback may arrive on any thread, so re-enabling
                            // goes through the view's message queue.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });

                            // If the user closed the login dialog, no message is shown and the
                            // icon is left as it was.
                            if (!userClosedDialog) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setPhotoSourceIcon(button, photoSource);
                                        // Success shows a confirmation. Failure shows the source's
                                        // error text only when it is not blank, so a failure with
                                        // an empty message stays silent.
                                        final Runnable showResult = new Runnable() {
                                            @Override
                                            public void run() {
                                                if (success) {
                                                    DialogFactory.showMessageDialog(
                                                            ActivitySideMenu.this,
                                                            getString(R.string.successful_login_to_photo_source,
                                                                    photoSource.getName(ActivitySideMenu.this)));
                                                } else if (StringUtils.isNotBlank(errorMessage)) {
                                                    DialogFactory.showMessageDialog(ActivitySideMenu.this, errorMessage);
                                                }
                                            }
                                        };
                                        // If the activity is inactive at this point, for example
                                        // after onPause, the message waits in pendingRunnables and
                                        // is shown from onPostResume.
                                        runWhenResumed(showResult);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Each row LinearLayout alternates button and separator children: the button for column c is
     * child 2c, and the separator before it is child 2c-1. With 3 columns, children 0, 2 and 4 are
     * buttons and 1 and 3 are separators. Only two row layouts exist, so rows must be 1 or 2, and
     * columns at most 3.
     */
    private void showPhotoSourceRows(final List<PhotoSource> photoSources, final int rows, final int columns) {
        final LinearLayout[] layouts = new LinearLayout[] {
                (LinearLayout) findViewById(R.id.layout_ps_row_1),
                (LinearLayout) findViewById(R.id.layout_ps_row_2) };

        // Show or hide separators
        AppUtils.setVisible(columns >= 1 && rows == 2, findViewById(R.id.view_ps_row_separator_1));
        // A separator between the two rows is shown for each column in use, and only when there
        // are two rows. For example, rows 2 and columns 2 show the first two separators and hide
        // the third, while any single-row layout hides all three.
        AppUtils.setVisible(columns >= 2 && rows == 2, findViewById(R.id.view_ps_row_separator_2));
        AppUtils.setVisible(columns >= 3 && rows == 2, findViewById(R.id.view_ps_row_separator_3));

        for (int row = 0; row < rows; row++) {
            layouts[row].setVisibility(View.VISIBLE);

            for (int col = 0; col < columns; col++) {
                // Show photo source button
                layouts[row].getChildAt(col * 2).setVisibility(View.VISIBLE);

                // Show separator for all but first button on a row
                if (col > 0) {
                    layouts[row].getChildAt(col * 2 - 1).setVisibility(View.VISIBLE);
                }

                // Setup the photo source button for this index (if any remaining)
                final int index = row * columns + col;
                // Sources fill the grid row by row, so index equals col + columns * row. With 5
                // sources in a 2x3 grid, index 5 (row 1, column 2) has no source. Its button is
                // still made visible but gets no icon or listener.
                if (index < photoSources.size()) {
                    setupPhotoSourceButton(
                            (ImageView) layouts[row].getChildAt(col * 2), photoSources.get(col + columns * row));
                }
            }
        }
    }

    /**
     * Called again after login and logout so the icon reflects the source's current state.
     */
    private void setPhotoSourceIcon(final ImageView button, final PhotoSource photoSource) {
        button.setImageDrawable(photoSource.getSideMenuIcon(this));
    }

    /**
     * Reads the JSON that setCountry stores under "COUNTRY".
     */
    private Country getSavedCountry() {
        return Country.fromJson(getPreferences().getString("COUNTRY", ""));
    }

    /**
     * Reads the JSON that setCurrency stores under "CURRENCY".
     */
    private Currency getSavedCurrency() {
        return Currency.fromJson(getPreferences().getString("CURRENCY", ""));
    }

    /**
     * Clears both the API client's cache and CacheUtils' cache. setCountry and setCurrency call
     * this only when the code actually changes.
     */
    private void clearCaches() {
        ApiClient.clearCache();
        CacheUtils.clearCache(this, null);
    }

    /**
     * Posted to the UI thread because loadCountryAndCurrency's onFinish may call this from a
     * background thread. A null field leaves its view showing whatever it had before.
     */
    private void updateCountryAndCurrencyViews() {
        if (shouldShowSideMenu() && getPIOConfig().isSideMenuEnabled()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currency != null) {
                        final TextView buttonChangeCurrency = (TextView) findViewById(R.id.text_view_change_currency);
                        buttonChangeCurrency.setText(CurrencyFormatter.format(currency));
                    }

                    if (country != null) {
                        // The flag is requested at a quarter of the screen width; a
                        // 1080-pixel-wide screen loads it at 270.
                        final int imageSize = AppUtils.getScreenWidth(ActivitySideMenu.this) / 4;
                        final MyImageView imageFlag = (MyImageView) findViewById(R.id.image_view_country);
                        ImageLoader.display(ActivitySideMenu.this, country.getFlagUrl(), imageFlag,
                                R.drawable.placeholder_flag, imageSize, null);
                    }
                }
            });
        }
    }

    /**
     * Takes at most the first 6 sources, in config order, that are visible in the side menu. Their
     * count selects the grid: 5 or 6 give 2x3, 4 gives 2x2, 3 gives 1x3, 2 gives 1x2 and 1 gives
     * 1x1. If none are visible, or the config disables the section, the whole photo-source block
     * is hidden.
     */
    private void updatePhotoSources() {
        if (shouldShowSideMenu() && getPIOConfig().isSideMenuEnabled() && !getPIOConfig().isPhotoSourcesHiddenInSideMenu()) {
            // Copy list of enabled photo sources, limit to 6
            final ArrayList<PhotoSource> enabledPhotoSources = new ArrayList<PhotoSource>(6);
            if (getPIOConfig().getPhotoSources() != null) {
                for (final PhotoSource ps : getPIOConfig().getPhotoSources()) {
                    if (ps.isVisibleInSideMenu()) {
                        enabledPhotoSources.add(ps);
                        if (enabledPhotoSources.size() == 6) {
                            break;
                        }
                    }
                }
            }

            if (!enabledPhotoSources.isEmpty()) {
                // Show photo sources
                final int enabledSize = enabledPhotoSources.size();
                // Five sources use the 2x3 grid too, leaving the last cell without a source.
                if (enabledSize == 6 || enabledSize == 5) {
                    showPhotoSourceRows(enabledPhotoSources, 2, 3);
                } else if (enabledSize == 4) {
                    showPhotoSourceRows(enabledPhotoSources, 2, 2);
                } else if (enabledSize == 3) {
                    showPhotoSourceRows(enabledPhotoSources, 1, 3);
                } else if (enabledSize == 2) {
                    showPhotoSourceRows(enabledPhotoSources, 1, 2);
                } else if (enabledSize == 1) {
                    showPhotoSourceRows(enabledPhotoSources, 1, 1);
                }
            } else {
                // Hide! no enabled photo sources
                AppUtils.setVisible(false, findViewById(R.id.layout_side_menu_photo_sources));
            }
        } else {
            // Hide!
            AppUtils.setVisible(false, findViewById(R.id.layout_side_menu_photo_sources));
        }
    }

    @Override
    public String getRecipeId() {
        return getPIOConfig().getRecipeID();
    }

    @Override
    public boolean isAllProductsAndVariants2() {
        return getPIOConfig().isAllProductsAndVariants();
    }

    public boolean isDirectJump() {
        return directJump;
    }

    protected Country getCountry() {
        return country;
    }

    protected Currency getCurrency() {
        return currency;
    }

    @Override
    public String getLanguage2() {
        return getPreferences().getString("LANGUAGE", Locale.getDefault().getLanguage());
    }

    protected SharedPreferences getPreferences() {
        return AppUtils.getPreferences(this);
    }

    protected void trackScreen() {
        AnalyticsTracker2.trackScreen(this, getTrackingName());
    }

    /**
     * Returns the name of this screen for tracking statistics.
     */
    public abstract String getTrackingName();

    /**
     * Every call re-reads through PIO.getRestoredPIOConfig, so the aliases below all resolve to
     * the same source.
     */
    public PIOConfig getPIOConfig() {
        return PIO.getRestoredPIOConfig(this);
    }

    protected PIOConfig getConfig() { return getPIOConfig(); }

    protected PIOConfig getConfiguration() { return getPIOConfig(); }

    /**
     * Delegates to refreshCartAfterChange, which saves the config in the background.
     */
    protected void saveConfiguration() { refreshCartAfterChange(); }

    protected ShoppingCart getCart() { return getShoppingCart(); }

    protected void saveCart() { notifyCartChanged(); }

    /**
     * Counts as one stop on the progress counter and passes the remaining busy state to the
     * callback.
     */
    protected void hideLoading(final LoadingIndicator.Callback callback) { setBatchListener(callback); }

    /**
     * Saves the current config in the background.
     */
    protected void refreshCartAfterChange() {
        // Saving runs off the calling thread. The config is fetched inside run, so the save stores
        // the config as it stands at run time, not at call time.
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ConfigStore.saveConfig(ActivitySideMenu.this, getPIOConfig());
            }
        });
    }

    protected ShoppingCart getShoppingCart() {
        return CartStore.getCart(this);
    }

    /**
     * This method should be called when an operation has potentially changed the shopping cart.
     */
    protected void notifyCartChanged() {
        // The cart-changed broadcast goes out only when the cart's content differs from the last
        // snapshot. The snapshot is then saved on every call, so calling this twice with no change
        // in between broadcasts only once.
        if (!ShoppingCart.haveSameContent(CartStore.getLastSavedCart(this), getShoppingCart())) {
            final Intent intent = new Intent("PIO_SDK_EVENTS");
            intent.putExtra("TYPE", "CART_CHANGED");

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        CartStore.saveCartSnapshot(this);
    }

    /**
     * Loads country and currency from the preferences, or from the server when they are missing or differ from the
     * config. Blocks until loading is done or has timed out.
     *
     * @return True if country and currency are available, false if loading them failed.
     */
    protected boolean loadCountryAndCurrency() {
        // Starts from the preference values so the checks below compare what is stored against the
        // config.
        currency = getSavedCurrency();
        country = getSavedCountry();

        // Check whether the user's country and currency should be loaded
        final String countryCodeConfig = getPIOConfig().getCountryCode();
        final boolean isSetCountryConfig = !StringUtils.isBlank(countryCodeConfig);
        final boolean isCountryNoticeValidConfig = country != null && country.getCode().equalsIgnoreCase(countryCodeConfig);
        final boolean isSetCountry = !isSetCountryConfig && country == null;
        // The country is loaded unless the saved one matches the config code, ignoring case. For
        // example, config "US" with saved "us" skips loading. A blank config with saved "DE" loads
        // the country list only. A blank config with nothing saved sets isSetCountry, which also
        // fetches user info. The currency uses the same rule below.
        final boolean loadCountry = isSetCountry || !isCountryNoticeValidConfig;

        final String currencyCodeConfig = getPIOConfig().getCurrencyCode();
        final boolean isSetCurrencyConfig = !StringUtils.isBlank(currencyCodeConfig);
        final boolean isCurrencyNoticeValidConfig = currency != null && currency.getCode().equalsIgnoreCase(currencyCodeConfig);
        final boolean isSetCurrency = !isSetCurrencyConfig && currency == null;
        final boolean loadCurrency = isSetCurrency || !isCurrencyNoticeValidConfig;

        // The latch opens once, on whichever comes first: onFinish, onCancel, or any listener's
        // onStop.
        if (loadCountry || loadCurrency) {
            final CountDownLatch loadLatch = new CountDownLatch(1);
            // The holders let the anonymous callbacks hand their results back to this method and
            // to onFinish.
            final ValueHolder<Boolean> success = new ValueHolder<Boolean>(false);
            final ValueHolder<List<Currency>> currencies = new ValueHolder<List<Currency>>();
            final ValueHolder<List<Country>> countries = new ValueHolder<List<Country>>();
            final ValueHolder<UserInfoResponse> userInfoResponse = new ValueHolder<UserInfoResponse>();

            final RequestBatch batch = new RequestBatch(this) {
                @Override
                public void onCancel() {
                    loadLatch.countDown();
                }

                @Override
                public void onFinish() {
                    // Find the country
                    String countryCode = getPIOConfig().getCountryCode();
                    // The user's location from user info is used only when the config has no
                    // country code and none is cached. The country code is upper-cased here, while
                    // the currency code below is used as returned.
                    if (StringUtils.isBlank(countryCode) && country == null && userInfoResponse.value != null) {
                        countryCode = StringUtils.toUpperCase(userInfoResponse.value.getCountryCode());
                    }
                    if (StringUtils.isNotBlank(countryCode) &&
                            (country == null || !country.getCode().equalsIgnoreCase(countryCode))) {
                        // A lookup that finds nothing, either because the list was not loaded or
                        // the code is unknown, passes null. setCountry then stores nothing, and
                        // success stays false.
                        setCountry(Country.findByCode(countries.value, countryCode));
                    }

                    // Find the currency
                    String currencyCode = getPIOConfig().getCurrencyCode();
                    if (StringUtils.isBlank(currencyCode) && currency == null && userInfoResponse.value != null) {
                        currencyCode = userInfoResponse.value.getCurrencyCode();
                    }
                    if (StringUtils.isNotBlank(currencyCode) &&
                            (currency == null || !currency.getCode().equalsIgnoreCase(currencyCode))) {
                        setCurrency(Currency.findByCode(currencies.value, currencyCode));
                    }

                    // Check success
                    success.value = currency != null && country != null;

                    updateCountryAndCurrencyViews();

                    loadLatch.countDown();
                }
            };

            // User info is requested only when one of the codes has neither a config value nor a
            // saved value.
            if (isSetCountry || isSetCurrency) {
                ApiClient.loadUserInfo(batch, this,
                        new ResponseListener<UserInfoResponse>() {
                            @Override
                            public void onResponse(final UserInfoResponse response) {
                                userInfoResponse.value = response;
                            }

                            @Override
                            public void onStop() {
                                // Stopping any request cancels the whole batch and opens the
                                // latch. The waiting thread then returns whatever success holds at
                                // that moment.
                                batch.cancel();
                                loadLatch.countDown();
                            }
                        });
            }

            if (loadCountry) {
                ApiClient.loadCountries(batch, this, new ResponseListener<CountriesResponse>() {
                    @Override
                    public void onResponse(final CountriesResponse message) {
                        countries.value = message.getCountries();
                    }

                    @Override
                    public void onStop() {
                        batch.cancel();
                        loadLatch.countDown();
                    }
                });
            }

            if (loadCurrency) {
                ApiClient.loadCurrencies(batch, this, new ResponseListener<CurrenciesResponse>() {
                    @Override
                    public void onResponse(final CurrenciesResponse message) {
                        currencies.value = message.getCurrencies();
                    }

                    @Override
                    public void onStop() {
                        batch.cancel();
                        loadLatch.countDown();
                    }
                });
            }

            batch.start();

            // Wait for load to finish
            try {
                // Waits at most 20 seconds. A timeout or interrupt cancels the batch and falls
                // through to return false, even if some values were already set.
                if (!loadLatch.await(20L, TimeUnit.SECONDS)) {
                    logger.debug("Loading currency and country timed out.");
                    batch.cancel();
                } else {
                    return success.value;
                }
            } catch (InterruptedException e) {
                logger.debug("Loading currency and country interrupted.");
                batch.cancel();
                e.printStackTrace();
            }

            return false;
        } else {
            // Update the currency and country in the UI
            updateCountryAndCurrencyViews();
        }

        // Reached only when both saved values match the config, so both are non-null here.
        return true;
    }

    /**
     * The item count is read before the null check, but views missing from a layout skip the badge
     * entirely. A count of zero hides the badge. A non-zero count is shown only while the cart
     * button is visible; otherwise the badge keeps its previous state.
     */
    protected void updateCartBadge() {
        final ImageView shoppingCartButton = (ImageView) findViewById(R.id.imageview_cart);
        final TextView numItemsInCartTextView = (TextView) findViewById(R.id.textview_overlay_num_items);
        final int numItemsInCart = getShoppingCart().getItems().size();

        if (shoppingCartButton != null && numItemsInCartTextView != null) {
            if (numItemsInCart == 0) {
                numItemsInCartTextView.setVisibility(View.GONE);
            } else if (shoppingCartButton.getVisibility() == View.VISIBLE) {
                numItemsInCartTextView.setText(Integer.toString(numItemsInCart));
                numItemsInCartTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts as one stop on the progress counter. Off the main thread while active, the hide step is
     * posted to the UI thread, and the listener is called there after the decrement. Off the main
     * thread while inactive, only the counter drops, and onResume later reconciles the dialog. On
     * the main thread it runs directly.
     */
    @Override
    public void setBatchListener(final BatchController.Listener listener) {
        synchronized (progressCount) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (active) {
                    Runnable task = hideProgressTask;
                    if (listener != null) {
                        task = new Runnable() {
                            @Override
                            public void run() {
                                synchronized (progressCount) {
                                    hideProgressTask.run();
                                    // The listener receives true while other start calls remain
                                    // unmatched.
                                    listener.onStateChanged(progressCount.get() != 0);
                                }
                            }
                        };
                    }
                    runOnUiThread(task);
                } else {
                    // The dialog is not touched while inactive. onResume dismisses or shows it to
                    // match the counter.
                    progressCount.decrementAndGet();
                    if (listener != null) {
                        listener.onStateChanged(progressCount.get() != 0);
                    }
                }
            } else {
                hideProgressTask.run();
                if (listener != null) {
                    listener.onStateChanged(progressCount.get() != 0);
                }
            }
        }
    }

    /**
     * Either runs the given Runnable straight away if the activity is active or saves it until the activity becomes
     * active.
     */
    public void runWhenResumed(final Runnable runnable) {
        // While active, the runnable runs at once on the main thread or is posted there from other
        // threads. Otherwise it is queued for onPostResume.
        if (active) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                runOnUiThread(runnable);
            }
        } else {
            synchronized (pendingRunnables) {
                pendingRunnables.add(runnable);
            }
        }
    }

    protected void trackEvent(final String eventName) {
        AnalyticsTracker2.trackEvent(this, getTrackingName(), eventName);
    }

    /**
     * 
     * @return True if the country was changed, false if the given country is the same as before.
     */
    protected boolean setCountry(final Country country) {
        // The change check compares against the saved preference, not the cached field, ignoring
        // case. A null argument stores nothing and returns false. The preference is written with
        // commit, so it is on disk before the config code is updated and the config save is
        // queued.
        boolean changed = false;
        if (country != null) {
            final Country savedCountry = getSavedCountry();
            final String code = savedCountry != null ? savedCountry.getCode() : "";
            changed = !country.getCode().equalsIgnoreCase(code);

            getPreferences().edit().putString("COUNTRY", country.toJson()).commit();
            getPIOConfig().setCountryCode(country.getCode());

            refreshCartAfterChange();
            this.country = country;
        }

        // Caches are cleared and the hook is called only after the field holds the new country, so
        // the hook sees the new value.
        if (changed) {
            clearCaches();
            onCountryOrCurrencyChanged();
        }

        return changed;
    }

    /**
     * 
     * @return True if the currency was changed, false if the given currency is the same as before.
     */
    protected boolean setCurrency(final Currency currency) {
        // Same flow as setCountry, applied to the currency preference and the config's currency
        // code.
        boolean changed = false;
        if (currency != null) {
            final Currency savedCurrency = getSavedCurrency();
            final String code = savedCurrency != null ? savedCurrency.getCode() : "";
            changed = !currency.getCode().equalsIgnoreCase(code);

            getPreferences().edit().putString("CURRENCY", currency.toJson()).commit();
            getPIOConfig().setCurrencyCode(currency.getCode());

            refreshCartAfterChange();
            this.currency = currency;
        }

        if (changed) {
            clearCaches();
            onCountryOrCurrencyChanged();
        }

        return changed;
    }

    @Override
    public void finish() {
        // Cleared before super.finish, so later start and stop calls from other threads stop
        // touching the dialog.
        active = false;
        super.finish();
    }

    protected boolean shouldShowSideMenu() {
        return false;
    }

    public Boolean getStatusBarOverride() {
        return null;
    }

    /**
     * Called when country or currency is changed and it is different from before.
     */
    protected void onCountryOrCurrencyChanged() {};

    /**
     * Called when the user cancels the progress dialog. By default it closes the screen.
     */
    protected void onProgressCancelled() {
        finish();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These are the request codes set by onClickChangeCurrency and onClickChangeCountry. An OK
        // result from either picker toggles the sliding menu; any other result leaves it as is.
        if (requestCode == 49155 && resultCode == RESULT_OK) {
            toggle();
        } else if (requestCode == 49156 && resultCode == RESULT_OK) {
            toggle();
        }
    }

    @Override
    public void onBackPressed() {
        active = false;
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        // Handles the back button and both menu icons. Other ids are ignored.
        if (id == R.id.layout_back_button) {
            onBackPressed();
        } else if (id == R.id.imageview_menu) {
            onClickMenu(v);
        } else if (id == R.id.imageview_menu_right) {
            onClickMenu(v);
        }
    }

    public void onClickAboutUs(final View v) {
        startActivity(new Intent(this, ActivityAbout.class));
        trackEvent("About (Side menu)");
    }

    public void onClickChangeCountry(final View v) {
        startActivityForResult(new Intent(this, ActivityCountry.class), 49156);
        trackEvent("Change Country (Side menu)");
    }

    public void onClickChangeCurrency(final View v) {
        startActivityForResult(new Intent(this, ActivityCurrency.class), 49155);
        trackEvent("Change Currency (Side menu)");
    }

    public void onClickContactUs(final View v) {
        toggle();

        // A blank configured address falls back to a built-in default.
        final String supportEmail = StringUtils.isBlank(getPIOConfig().getSupportEmail()) ?
                "support@vendor.example" : getPIOConfig().getSupportEmail();

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", supportEmail, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_support));
        startActivity(Intent.createChooser(intent, getString(R.string.email_support)));
        trackEvent("Contact Us (Side menu)");
    }

    public void onClickExitSDK(final View v) {
        ProductNavigator.exitSdk((Context) this);
        trackEvent("Exit (Side menu)");
    }

    public void onClickHowItWorks(final View v) {
        startActivity(new Intent(this, ActivityHowItWorks.class));
        trackEvent("How It Works (Side menu)");
    }

    public void onClickMenu(final View v) {
        // The toggle and its event happen only when the config enables the side menu.
        if (getPIOConfig().isSideMenuEnabled()) {
            trackEvent("Side Menu Toggle");
            toggle();
        }
    }

    public void onClickOrderStatus(final View v) {
        startActivity(new Intent(this, ActivityOrderStatus.class));
        trackEvent("Order Status (Side menu)");
    }

    public void onClickPastOrders(final View v) {
        startActivity(new Intent(this, ActivityPastOrders.class));
        trackEvent("Past Orders (Side menu)");
    }

    public void onClickQualityQuarantee(final View v) {
        startActivity(new Intent(this, ActivityQualityGuarantee.class));
        trackEvent("Quality Guarantee (Side menu)");
    }

    public void onClickSMHelp(final View v) {
        startActivity(new Intent(this, ActivityHelp.class));
        trackEvent("Help (Side menu)");
    }

    public void onClickShoppingCart(final View v) {
        final Intent intent = new Intent(this, ActivityShoppingCart.class);
        // SINGLE_TOP with CLEAR_TOP reuses a cart activity already in the task and removes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The config is restored first because the theme choice below reads it.
        PIO.getRestoredPIOConfig(this);

        final boolean showStatusBar;
        // A non-null subclass override takes precedence over the config's status-bar setting.
        if (getStatusBarOverride() != null) {
            showStatusBar = getStatusBarOverride();
        } else {
            showStatusBar = !getPIOConfig().isHideStatusBar();
        }

        // The theme must be set before super.onCreate, which creates the window using the current
        // theme.
        setTheme(showStatusBar ? R.style.ThemePrintIO : R.style.ThemePrintIONoStatusBar);

        super.onCreate(savedInstanceState);

        active = true;

        // Saved state takes precedence, so recreation keeps the first value. The extra is then
        // removed so later reads of the intent no longer see it.
        if (savedInstanceState != null) {
            directJump = savedInstanceState.getBoolean("INSTANCE_STATE_IS_DIRECT_JUMP");
        } else {
            directJump = getIntent().getBooleanExtra("DIRECT_JUMP", false);
        }
        getIntent().removeExtra("DIRECT_JUMP");

        // The SDK is initialised only if an app id is configured and the class can be loaded. A
        // missing class is silently ignored.
        if (StringUtils.isNotBlank(getPIOConfig().getFacebookAppId())) {
            try {
                Class.forName("com.facebook.FacebookSdk");
                FacebookSdk.sdkInitialize(getApplicationContext());
            } catch (final ClassNotFoundException e) {
            }
        }

        // The dialog's flag is the inverse of the status-bar choice.
        progressDialog = new PauseState(this, !showStatusBar);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                ActivitySideMenu.this.onProgressCancelled();
            }
        });

        currency = getSavedCurrency();
        country = getSavedCountry();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // A real menu is built only when the subclass allows it and the config enables it.
        // Otherwise a dummy layout is used and sliding is disabled.
        if (shouldShowSideMenu() && getPIOConfig().isSideMenuEnabled()) {
            setBehindContentView(R.layout.side_menu);

            final View layoutChangeCountry = findViewById(R.id.layout_change_country);
            // The country and currency rows stay visible but are clickable only when the config
            // allows the change. If neither is allowed, the whole block is hidden.
            layoutChangeCountry.setClickable(getPIOConfig().isChangeableCountry());
            final View layoutChangeCurrency = findViewById(R.id.layout_change_currency);
            layoutChangeCurrency.setClickable(getPIOConfig().isChangeableCurrency());
            if (!getPIOConfig().isChangeableCountry() && !getPIOConfig().isChangeableCurrency()) {
                findViewById(R.id.layout_side_menu_options).setVisibility(View.GONE);
            }

            updatePhotoSources();

            // Show/ Hide buttons in side menu
            final List<SideMenuButton> visibleButtons = new ArrayList<SideMenuButton>(getPIOConfig()
                    .getVisibleSideMenuButtons());
            // EXIT lives outside the information section. It is removed from the copied list
            // before the emptiness check, so a config with only EXIT visible hides the information
            // section. The copy keeps the config's own list unchanged.
            AppUtils.setVisible(AppUtils.contains(visibleButtons, SideMenuButton.EXIT),
                    findViewById(R.id.side_menu_button_exit));
            visibleButtons.remove(SideMenuButton.EXIT);
            if (!visibleButtons.isEmpty()) {
                AppUtils.setVisible(
                        AppUtils.contains(visibleButtons, SideMenuButton.ABOUT),
                        findViewById(R.id.side_menu_button_about_us));
                AppUtils.setVisible(
                        AppUtils.contains(visibleButtons, SideMenuButton.HELP),
                        findViewById(R.id.side_menu_button_help));
                AppUtils.setVisible(
                        AppUtils.contains(visibleButtons, SideMenuButton.CONTACT_US),
                        findViewById(R.id.side_menu_button_contact_us));
                AppUtils.setVisible(
                        AppUtils.contains(visibleButtons, SideMenuButton.HOW_IT_WORKS),
                        findViewById(R.id.side_menu_button_how_it_works));
                AppUtils.setVisible(
                        AppUtils.contains(visibleButtons, SideMenuButton.ORDER_STATUS),
                        findViewById(R.id.side_menu_button_order_status));
                AppUtils.setVisible(
                        AppUtils.contains(visibleButtons, SideMenuButton.PAST_ORDERS),
                        findViewById(R.id.side_menu_button_past_orders));
                AppUtils.setVisible(
                        AppUtils.contains(visibleButtons, SideMenuButton.QUALITY_GUARANTEE),
                        findViewById(R.id.side_menu_button_quality_guarantee));
            } else {
                // Hide layout information if all buttons are invisible
                AppUtils.setVisible(false, findViewById(R.id.layout_side_menu_information));
            }

            // Show version if not disabled
            AppUtils.setVisible(!getPIOConfig().isVersionHiddenInSideMenu(),
                    findViewById(R.id.linearlayout_version));

            ((TextView) findViewById(R.id.textview_version)).setText(
                    getString(R.string.version, "3.3.11", Integer.valueOf(125)));

            getSlidingMenu().setBehindOffset(100);
            // Mode 1 puts the menu on the right, 0 on the left
            getSlidingMenu().setMode(getPIOConfig().isRightSideMenu() ? 1 : 0);
        } else {
            setBehindContentView(R.layout.side_menu_dummy);

            // Disable side menu (touch mode 2 ignores touches)
            getSlidingMenu().setTouchModeAbove(2);
            getSlidingMenu().setTouchModeBehind(2);
            getSlidingMenu().setSlidingEnabled(false);
            setSlidingActionBarEnabled(false);
        }

        // Initialize dialog tasks
        showProgressTask = new Runnable() {
            @Override
            public void run() {
                synchronized (progressCount) {
                    if (active && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    progressCount.incrementAndGet();
                }
            }
        };
        hideProgressTask = new Runnable() {
            @Override
            public void run() {
                synchronized (progressCount) {
                    // The dialog closes only when the count reaches zero. For example, two starts
                    // give 2; the first stop leaves 1 with the dialog open, and the second reaches
                    // 0 and dismisses it. A third stop would give -1, which is reset to 0 with a
                    // warning.
                    if (progressCount.decrementAndGet() <= 0) {
                        if (active && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // prevent progress count from going to negative
                        if (progressCount.get() < 0) {
                            progressCount.set(0);
                            logger.warn("Progress dialog is dismissed more times than it was shown.");
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onPause() {
        logger.debug("onPause @" + Integer.toHexString(hashCode()));
        // Cleared before super.onPause, so progress calls made during pausing only adjust the
        // counter.
        active = false;
        super.onPause();
        if (StringUtils.isNotBlank(getPIOConfig().getFacebookAppId())) {
            AppEventsLogger.deactivateApp(this);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs after onResume has set active. Each runnable is removed only after it returns, so
        // if one throws, the rest stay queued. Runnables that call runWhenResumed now run
        // immediately instead of being queued again.
        if (!pendingRunnables.isEmpty()) {
            synchronized (pendingRunnables) {
                Iterator<Runnable> iterator = pendingRunnables.iterator();
                while (iterator.hasNext()) {
                    final Runnable runnable = iterator.next();
                    runnable.run();
                    iterator.remove();
                }
            }
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        logger.debug("onResume @" + Integer.toHexString(hashCode()));

        // Reload config
        PIO.getRestoredPIOConfig(this);

        // Check if dialog should still be open
        synchronized (progressCount) {
            // Syncs the dialog with counter changes made while the activity was inactive.
            if (progressCount.get() <= 0 && progressDialog.isShowing()) {
                progressDialog.dismiss();
            } else if (progressCount.get() > 0 && !progressDialog.isShowing()){
                progressDialog.show();
            }
        }

        // The extra is consumed once, bringing the content view back in front of the menu on this
        // resume only.
        if (getIntent().getBooleanExtra("CLOSE_SIDE_MENU", false)) {
            getIntent().removeExtra("CLOSE_SIDE_MENU");
            showContent(false);
        }

        super.onResume();
        // Set after super.onResume, so queued work waits for onPostResume.
        active = true;

        final View header = findViewById(R.id.layout_help);
        // A header color of 0 leaves the default styling. Otherwise the title bar gets the solid
        // color, and the help header gets a gradient whose two stops are the same color, which
        // gives a solid fill with rounded corners.
        if (getPIOConfig().getHeaderColor() != 0) {
            final View titleBar = findViewById(R.id.layout_titlebar);
            if (titleBar != null) {
                titleBar.setBackgroundColor(getPIOConfig().getHeaderColor());
            }

            if (header != null) {
                final GradientDrawable headerDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[] {
                        getPIOConfig().getHeaderColor(), getPIOConfig().getHeaderColor()
                });
                headerDrawable.setCornerRadius(4);

                // setBackground exists from Jelly Bean onward; older versions use
                // setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    header.setBackground(headerDrawable);
                } else {
                    header.setBackgroundDrawable(headerDrawable);
                }
            }
        }
        AppUtils.setVisible(getPIOConfig().isShowHelp(), header,
                findViewById(R.id.imageview_question_mark));

        if (StringUtils.isNotBlank(getPIOConfig().getFacebookAppId())) {
            try {
                Class.forName("com.facebook.appevents.AppEventsLogger");
                AppEventsLogger.activateApp(this, getPIOConfig().getFacebookAppId());
            } catch (final ClassNotFoundException e) {
            }
        }

        updatePhotoSources();

        // Update country/ currency
        boolean changed = false;
        // Detects a country or currency saved by another screen while this one was in the
        // background. The hook is called once even if both changed, and the cached fields are then
        // replaced with the saved values.
        if (currency != null && !currency.getCode().equalsIgnoreCase(getSavedCurrency().getCode())) {
            changed = true;
        } else if (country != null && !country.getCode().equalsIgnoreCase(getSavedCountry().getCode())) {
            changed = true;
        }
        if (changed) {
            onCountryOrCurrencyChanged();
        }
        currency = getSavedCurrency();
        country = getSavedCountry();

        updateCartBadge();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putBoolean("INSTANCE_STATE_IS_DIRECT_JUMP", directJump);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Sets the image loader's current key to this screen's class name before the screen
        // starts.
        ImageLoader.setCurrentKey(getClass().getName());
        logger.debug("onStart @" + Integer.toHexString(hashCode()));

        // Reload config
        PIO.getRestoredPIOConfig(this);

        ErrorReporter.onActivityStarted(this);

        super.onStart();
    }

    @Override
    protected void onStop() {
        active = false;
        logger.debug("onStop @" + Integer.toHexString(hashCode()));
        ErrorReporter.onActivityStopped(this);
        super.onStop();
    }

    /**
     * Counterpart of stop. Off the main thread while active, the show task is posted to the UI
     * thread. While inactive, only the counter grows, and onResume shows the dialog later. On the
     * main thread the task runs directly and checks active itself.
     */
    @Override
    public void start() {
        synchronized (progressCount) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (active) {
                    runOnUiThread(showProgressTask);
                } else {
                    progressCount.incrementAndGet();
                }
            } else {
                showProgressTask.run();
            }
        }
    }

    @Override
    public void stop() {
        // A plain stop is a setBatchListener call with no listener to notify.
        setBatchListener(null);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);

        // The gear icon replaces the menu images after the layout is inflated. Layouts without
        // these views are skipped.
        if (getPIOConfig().isMenuIconGear()) {
            final ImageView buttonMenu = (ImageView) findViewById(R.id.imageview_menu);
            final ImageView buttonMenuRight = (ImageView) findViewById(R.id.imageview_menu_right);

            if (buttonMenu != null) {
                buttonMenu.setImageResource(R.drawable.btn_menu_gear);
            }
            if (buttonMenuRight != null) {
                buttonMenuRight.setImageResource(R.drawable.btn_menu_gear);
            }
        }
    }

    @Override
    public PauseState getSession() {
        return progressDialog;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Returns the cached country's code, or null before any country has been saved or loaded.
     */
    @Override
    public String getCountryCode2() {
        final Country country = getCountry();
        return country != null ? country.getCode() : null;
    }

    @Override
    public String getCurrencyCode2() {
        final Currency currency = getCurrency();
        return currency != null ? currency.getCode() : null;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    public BatchController getBatchController() {
        return this;
    }

    @Override
    public String getApiKey() {
        return ApiClient.getApiKey(getPIOConfig());
    }
}
