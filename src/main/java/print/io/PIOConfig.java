/*
 * Holds the settings a host application gives this print SDK: which products, screens, photo
 * sources and payment options are offered, how the menus and the crop and customize screens look
 * and behave, and the keys and links for outside services. The constructor fills every field
 * through loadDefaults. The host then calls the setters, which store what they are given without
 * checks, and the values are read back through the getters. Most getters return their field as is,
 * but a few derive a result. The environment falls back to LIVE, the product id depends on that
 * environment, and the default photo source is resolved by service id against the current photo
 * source list.
 */
package print.io;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import print.io.analytics.AnalyticsTracker;
import print.io.photosource.PhotoSource;
import print.io.piopublic.AddMoreProductsButtonStrategy;
import print.io.piopublic.Environment;
import print.io.piopublic.HeroItem;
import print.io.piopublic.LayoutStepStrategy;
import print.io.piopublic.PaymentOptionType;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import print.io.piopublic.ScreenVersion;
import print.io.piopublic.ShoppingCartDeleteMode;
import print.io.piopublic.SideMenuButton;
import print.io.piopublic.SingleOptionStepStrategy;

import unnamed.PIO_OC_vops;

public class PIOConfig implements Serializable {

	/**
	 * Keep this id unchanged while the fields stay compatible. A different value makes previously
	 * serialized instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 5408920887024138702L;

	private boolean isSdkDemo;
	private boolean isSideMenuEnabled;
	private boolean changeableCountry;
	private boolean photoSourcesHiddenInSideMenu;
	private boolean versionHiddenInSideMenu;
	private boolean rightSideMenu;
	private boolean threeButtonsBarStyle;
	private boolean menuIconGear;
	private boolean sdkAppearsFromRight;
	private boolean hideCategorySearchBar;
	private boolean hideComingSoonProducts;
	private boolean hideStatusBar;
	private boolean autoArrange;
	private boolean showHelp;
	private boolean showPhotosInCustomize;
	private boolean enablePhotoSourcesInCustomizeProduct;
	private boolean showOptionsInCustomize;
	private boolean effectsShownInCustomizeProductScreen;
	private boolean changeBackgroundColorShownInCustomizeProductScreen;
	private boolean rotateAllowedInCropScreen;
	private boolean textAllowedInCropScreen;
	private boolean effectsAllowedInCropScreen;
	private boolean closeWidgetFromShoppingCart;
	private int splashScreenTimeout;
	/**
	 * Defaults to 2 in loadDefaults. It is read back by getDoubleTapBalloonVisibilityTime, whose
	 * name drops the unit.
	 */
	private int doubleTapBalloonVisibilityTimeSeconds;
	/**
	 * Null by default. isPhotosourcesDisabled passes this list, possibly null, to a helper
	 * together with Screen.SELECT_PHOTOS.
	 */
	private List<Screen> disabledScreens;
	private List<Screen> screensWithCountrySelection;
	private boolean allProductsAndVariants;
	private Environment environment;
	/**
	 * loadDefaults sets this to -1 rather than the Java default of 0, so readers should expect the
	 * negative value when the host never sets it.
	 */
	private int coastersType;
	private int headerColor;
	private boolean changeableCurrency;
	private AnalyticsTracker analyticsTracker;
	private String googlePlayAppUrl;
	private String googlePlayRateUrl;
	private String facebookAppId;
	private String facebookPageUrl;
	private String bugSenseKey;
	private String supportEmail;
	private String recipeID;
	private String partnerName;
	private String countryCode;
	private String currencyCode;
	private String fontPathInAssetsNormal;
	private String fontPathInAssetsLight;
	private String fontPathInAssetsBold;
	private String fontPathInAssetsTitle;
	private String braintreeEncryptionKey;
	private String payPalClientId;
	private String productSkuFromApp;
	private int applicationIconId;
	private String hostAppActivity;
	/**
	 * Set together with navigateBackScreen by setJumpToScreen; both start null.
	 */
	private Screen jumpToScreen;
	private Screen navigateBackScreen;
	private ScreenVersion productsScreenVersion;
	private ScreenVersion productDetailsScreenVersion;
	private List<ProductType> availableProducts;
	private ProductType productFromApp;
	private List<String> imageUris;
	private boolean passedImageThumb;
	private List<String> promoCodes;
	private String screenProductImageUrl;
	private boolean priceTitleHidden;
	/**
	 * Maps a screen to a logo id. It is reached only one screen at a time through
	 * getVendorLogoOnScreen and setVendorLogoOnScreen, and the whole map is never returned.
	 */
	private LinkedHashMap<Screen, Integer> vendorLogoPerScreen;
	private LinkedHashMap<Screen, Integer> titleBarVendorLogoPerScreen;
	private List<ProductType> productsWithSpecialOfferBanner;
	private LayoutStepStrategy layoutStepStrategy;
	private boolean cancelOptionsButtonVisibility;
	private boolean productsBottomBarVisibility;
	private AddMoreProductsButtonStrategy addMoreProductsButtonStrategy;
	private SingleOptionStepStrategy singleOptionStepStrategy;
	/**
	 * Boxed so that null, the default, can mean "not set", distinct from a discount of 0.
	 */
	private Float retailDiscountPercent;
	/**
	 * Holds only the service id of the default source, not the source itself.
	 * getDefaultPhotoSource matches it against photoSources each time it is read.
	 */
	private Integer defaultPhotoSourceServiceId;
	private List<PhotoSource> photoSources;
	private List<PaymentOptionType> paymentOptions;
	private List<SideMenuButton> visibleSideMenuButtons;
	private boolean showAddMoreProductsInShoppingCart;
	private boolean showAddMoreProductsInNavigationBar;
	private boolean showCheckoutProgress;
	private boolean showCouchHintOverlay;
	private boolean isOrderTesting;
	private ShoppingCartDeleteMode shoppingCartDeleteMode;
	private List<ProductType> featuredProducts;
	private String helpUrl;
	private HeroItem heroItem;

	/**
	 * Every field gets its starting value from loadDefaults, so a new instance does not carry
	 * plain Java zero values. For example, doubleTapBalloonVisibilityTimeSeconds starts at 2 and
	 * isSideMenuEnabled starts at true.
	 */
	public PIOConfig() {
		loadDefaults();
	}

	/**
	 * Setter for photoSourcesHiddenInSideMenu under a different name; read it back with
	 * isPhotoSourcesHiddenInSideMenu.
	 */
	public void hidePhotoSourcesInSideMenu(boolean hide) {
		this.photoSourcesHiddenInSideMenu = hide;
	}

	/**
	 * Read back through isPhotoSourcesEnabledInCustomizeProduct; the flag starts false.
	 */
	public void enablePhotoSourcesInCustomizeProduct(boolean enable) {
		this.enablePhotoSourcesInCustomizeProduct = enable;
	}

	/**
	 * Read back through isCloseWidgetFromShoppingCart; the flag starts false.
	 */
	public void closeWidgetFromShoppingCart(boolean closeWidget) {
		this.closeWidgetFromShoppingCart = closeWidget;
	}

	/**
	 * This method is public, so calling it on a configured instance resets every setting, not only
	 * the unset ones. Both logo maps are replaced with new empty maps, and the default photo
	 * source id and all lists return to their defaults. A new field should get its value here as
	 * well, since the constructor relies on this method alone.
	 */
	public void loadDefaults() {
		splashScreenTimeout = 0;
		bugSenseKey = null;
		// Arrays.asList returns a fixed-size list backed by the enum's values array. add or remove
		// on this default list throws UnsupportedOperationException, while set replaces an
		// element. All product types are available, in declaration order, until
		// setAvailableProducts is called.
		availableProducts = Arrays.asList(ProductType.values());
		productFromApp = null;
		productSkuFromApp = null;
		jumpToScreen = null;
		navigateBackScreen = null;
		productsScreenVersion = ScreenVersion.V_1;
		productDetailsScreenVersion = ScreenVersion.V_1;
		disabledScreens = null;
		isSideMenuEnabled = true;
		// Like the available products, every side menu button is visible by default, in a
		// fixed-size list.
		visibleSideMenuButtons = Arrays.asList(SideMenuButton.values());
		photoSources = null;
		defaultPhotoSourceServiceId = null;
		countryCode = null;
		changeableCountry = true;
		currencyCode = null;
		changeableCurrency = true;
		recipeID = null;
		fontPathInAssetsNormal = null;
		fontPathInAssetsLight = null;
		fontPathInAssetsBold = null;
		fontPathInAssetsTitle = null;
		applicationIconId = 0;
		partnerName = null;
		googlePlayAppUrl = null;
		googlePlayRateUrl = null;
		facebookAppId = null;
		facebookPageUrl = null;
		// Only the products screen shows country selection by default. The list is fixed-size like
		// the other Arrays.asList defaults.
		screensWithCountrySelection = Arrays.asList(Screen.PRODUCTS);
		passedImageThumb = false;
		hideCategorySearchBar = false;
		hideComingSoonProducts = false;
		isSdkDemo = false;
		coastersType = -1;
		hostAppActivity = null;
		threeButtonsBarStyle = false;
		rightSideMenu = false;
		menuIconGear = false;
		sdkAppearsFromRight = false;
		paymentOptions = Arrays.asList(PaymentOptionType.values());
		braintreeEncryptionKey = null;
		payPalClientId = null;
		supportEmail = null;
		headerColor = 0;
		imageUris = null;
		photoSourcesHiddenInSideMenu = false;
		versionHiddenInSideMenu = false;
		hideStatusBar = false;
		autoArrange = false;
		showHelp = false;
		doubleTapBalloonVisibilityTimeSeconds = 2;
		showPhotosInCustomize = true;
		enablePhotoSourcesInCustomizeProduct = false;
		showOptionsInCustomize = true;
		effectsShownInCustomizeProductScreen = true;
		changeBackgroundColorShownInCustomizeProductScreen = true;
		rotateAllowedInCropScreen = true;
		textAllowedInCropScreen = true;
		effectsAllowedInCropScreen = true;
		showAddMoreProductsInShoppingCart = true;
		showAddMoreProductsInNavigationBar = true;
		promoCodes = null;
		closeWidgetFromShoppingCart = false;
		priceTitleHidden = false;
		screenProductImageUrl = null;
		// The capacities 3 and 2 are sizing hints only; the maps grow when more screens are added.
		// New maps are made on every call, so a reset drops any logos set earlier.
		vendorLogoPerScreen = new LinkedHashMap<Screen, Integer>(3);
		titleBarVendorLogoPerScreen = new LinkedHashMap<Screen, Integer>(2);
		productsWithSpecialOfferBanner = null;
		layoutStepStrategy = LayoutStepStrategy.SHOW;
		addMoreProductsButtonStrategy = AddMoreProductsButtonStrategy.OPEN_PRODUCTS_SCREEN;
		cancelOptionsButtonVisibility = false;
		retailDiscountPercent = null;
		productsBottomBarVisibility = true;
		singleOptionStepStrategy = SingleOptionStepStrategy.PRESELECT;

		shoppingCartDeleteMode = ShoppingCartDeleteMode.HIDDEN;

		showCheckoutProgress = false;
		showCouchHintOverlay = false;

		featuredProducts = null;
		heroItem = null;

		helpUrl = null;

		analyticsTracker = null;
		allProductsAndVariants = false;

		isOrderTesting = false;

		// getEnvironment also falls back to LIVE if setEnvironment(null) is called later.
		environment = Environment.LIVE;

	}

	public AddMoreProductsButtonStrategy getAddMoreProductsButtonStrategy() {
		return addMoreProductsButtonStrategy;
	}

	public AnalyticsTracker getAnalyticsTracker() {
		return analyticsTracker;
	}

	public int getApplicationIconId() {
		return applicationIconId;
	}

	public List<ProductType> getAvailableProducts() {
		return availableProducts;
	}

	public String getBraintreeEncryptionKey() {
		return braintreeEncryptionKey;
	}

	public String getBugSenseKey() {
		return bugSenseKey;
	}

	public int getCoastersType() {
		return coastersType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * Resolves the stored service id against the current photoSources list. It returns null when
	 * no default was set, or when the helper check on the list does not pass. Otherwise it returns
	 * the first source in list order whose service id matches, or null if none does. For example,
	 * with default id 5 and sources with ids 3, 5, 5, the second element is returned; after
	 * setPhotoSources with a list that has no id 5, the result is null.
	 */
	public PhotoSource getDefaultPhotoSource() {
		if (defaultPhotoSourceServiceId == null || !PIO_OC_vops.c(photoSources))
			return null;

		for (PhotoSource photoSource : photoSources)
			if (photoSource.getServiceId() == defaultPhotoSourceServiceId)
				return photoSource;

		return null;
	}

	public List<Screen> getDisabledScreens() {
		return disabledScreens;
	}

	public int getDoubleTapBalloonVisibilityTime() {
		return doubleTapBalloonVisibilityTimeSeconds;
	}

	/**
	 * A null environment reads as LIVE, so callers never get null here. isLiveEnvironment and
	 * getProductIdFromApp both go through this method.
	 */
	public Environment getEnvironment() {
		return (environment == null) ? Environment.LIVE : environment;
	}

	public String getFacebookAppId() {
		return facebookAppId;
	}

	public String getFacebookPageUrl() {
		return facebookPageUrl;
	}

	public List<ProductType> getFeaturedProducts() {
		return featuredProducts;
	}

	public String getFontPathInAssetsBold() {
		return fontPathInAssetsBold;
	}

	public String getFontPathInAssetsLight() {
		return fontPathInAssetsLight;
	}

	public String getFontPathInAssetsNormal() {
		return fontPathInAssetsNormal;
	}

	public String getFontPathInAssetsTitle() {
		return fontPathInAssetsTitle;
	}

	public String getGooglePlayAppUrl() {
		return googlePlayAppUrl;
	}

	public String getGooglePlayRateUrl() {
		return googlePlayRateUrl;
	}

	public int getHeaderColor() {
		return headerColor;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public HeroItem getHeroItem() {
		return heroItem;
	}

	public String getHostAppActivity() {
		return hostAppActivity;
	}

	public List<String> getImageUris() {
		return imageUris;
	}

	public Screen getJumpToScreen() {
		return jumpToScreen;
	}

	public LayoutStepStrategy getLayoutStepStrategy() {
		return layoutStepStrategy;
	}

	public Screen getNavigateBackScreen() {
		return navigateBackScreen;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getPayPalClientId() {
		return payPalClientId;
	}

	public List<PaymentOptionType> getPaymentOptions() {
		return paymentOptions;
	}

	public List<PhotoSource> getPhotoSources() {
		return photoSources;
	}

	public ScreenVersion getProductDetailsScreenVersion() {
		return productDetailsScreenVersion;
	}

	public ProductType getProductFromApp() {
		return productFromApp;
	}

	/**
	 * Returns -1 when the host passed no product. Otherwise it asks the product type for its id
	 * under the effective environment, so the result follows whatever setEnvironment last stored.
	 */
	public int getProductIdFromApp() {
		if (productFromApp == null)
			return -1;

		return productFromApp.getId(getEnvironment());
	}

	public String getProductSkuFromApp() {
		return productSkuFromApp;
	}

	public ScreenVersion getProductsScreenVersion() {
		return productsScreenVersion;
	}

	public List<ProductType> getProductsWithSpecialOfferBanner() {
		return productsWithSpecialOfferBanner;
	}

	public List<String> getPromoCodes() {
		return promoCodes;
	}

	public String getRecipeID() {
		return recipeID;
	}

	public Float getRetailDiscountPercent() {
		return retailDiscountPercent;
	}

	public String getScreenProductImageUrl() {
		return screenProductImageUrl;
	}

	public List<Screen> getScreensWithCountrySelection() {
		return screensWithCountrySelection;
	}

	public ShoppingCartDeleteMode getShoppingCartDeleteMode() {
		return shoppingCartDeleteMode;
	}

	public SingleOptionStepStrategy getSingleOptionStepStrategy() {
		return singleOptionStepStrategy;
	}

	public int getSplashScreenTimeout() {
		return splashScreenTimeout;
	}

	public String getSupportEmail() {
		return supportEmail;
	}

	/**
	 * Returns null both for a screen with no entry and for one stored with a null logo id, since
	 * LinkedHashMap.get cannot tell them apart.
	 */
	public Integer getTitleBarVendorLogoOnScreen(Screen screen) {
		return titleBarVendorLogoPerScreen.get(screen);
	}

	/**
	 * Same lookup as the title-bar variant, but on the separate vendorLogoPerScreen map.
	 */
	public Integer getVendorLogoOnScreen(Screen screen) {
		return vendorLogoPerScreen.get(screen);
	}

	public List<SideMenuButton> getVisibleSideMenuButtons() {
		return visibleSideMenuButtons;
	}

	public boolean isAllProductsAndVariants() {
		return allProductsAndVariants;
	}

	public boolean isAutoArrange() {
		return autoArrange;
	}

	/**
	 * Paired with setCancelOptionsButtonVisibility; false by default.
	 */
	public boolean isCancelOptionsButtonVisibile() {
		return cancelOptionsButtonVisibility;
	}

	public boolean isChangeBackgroundColorShownInCustomizeProductScreen() {
		return changeBackgroundColorShownInCustomizeProductScreen;
	}

	public boolean isChangeableCountry() {
		return changeableCountry;
	}

	public boolean isChangeableCurrency() {
		return changeableCurrency;
	}

	public boolean isCloseWidgetFromShoppingCart() {
		return closeWidgetFromShoppingCart;
	}

	public boolean isEffectsAllowedInCropScreen() {
		return effectsAllowedInCropScreen;
	}

	public boolean isEffectsShownInCustomizeProductScreen() {
		return effectsShownInCustomizeProductScreen;
	}

	public boolean isHideCategorySearchBar() {
		return hideCategorySearchBar;
	}

	public boolean isHideComingSoonProducts() {
		return hideComingSoonProducts;
	}

	public boolean isHideStatusBar() {
		return hideStatusBar;
	}

	/**
	 * Uses getEnvironment, so a null environment counts as live.
	 */
	public boolean isLiveEnvironment() {
		return getEnvironment() == Environment.LIVE;
	}

	public boolean isMenuIconGear() {
		return menuIconGear;
	}

	public boolean isOrderTesting() {
		return isOrderTesting;
	}

	public boolean isPassedImageThumb() {
		return passedImageThumb;
	}

	public boolean isPhotoSourcesEnabledInCustomizeProduct() {
		return enablePhotoSourcesInCustomizeProduct;
	}

	public boolean isPhotoSourcesHiddenInSideMenu() {
		return photoSourcesHiddenInSideMenu;
	}

	/**
	 * No flag backs this getter. The answer comes from the helper, given the disabled-screen list
	 * (which may be null) and Screen.SELECT_PHOTOS.
	 */
	public boolean isPhotosourcesDisabled() {
		return PIO_OC_vops.a(disabledScreens, Screen.SELECT_PHOTOS);
	}

	public boolean isPriceTitleHidden() {
		return priceTitleHidden;
	}

	/**
	 * Paired with setProductsBottomBarVisibility; true by default.
	 */
	public boolean isProductsBottomBarVisibile() {
		return productsBottomBarVisibility;
	}

	public boolean isRightSideMenu() {
		return rightSideMenu;
	}

	public boolean isRotateAllowedInCropScreen() {
		return rotateAllowedInCropScreen;
	}

	public boolean isSdkAppearsFromRight() {
		return sdkAppearsFromRight;
	}

	public boolean isSdkDemo() {
		return isSdkDemo;
	}

	public boolean isShowAddMoreProductsInNavigationBar() {
		return showAddMoreProductsInNavigationBar;
	}

	public boolean isShowHelp() {
		return showHelp;
	}

	public boolean isShowOptionsInCustomize() {
		return showOptionsInCustomize;
	}

	public boolean isShowPhotosInCustomize() {
		return showPhotosInCustomize;
	}

	/**
	 * Read-back for setShowAddMoreProductsInShoppingCart; true by default.
	 */
	public boolean isShownAddMoreProductsInShoppingCart() {
		return showAddMoreProductsInShoppingCart;
	}

	/**
	 * Read-back for setShowCheckoutProgress; false by default.
	 */
	public boolean isShownCheckoutProgress() {
		return showCheckoutProgress;
	}

	public boolean isShownCouchHintOverlay() {
		return showCouchHintOverlay;
	}

	public boolean isSideMenuEnabled() {
		return isSideMenuEnabled;
	}

	public boolean isTextAllowedInCropScreen() {
		return textAllowedInCropScreen;
	}

	public boolean isThreeButtonsBarStyle() {
		return threeButtonsBarStyle;
	}

	public boolean isVersionHiddenInSideMenu() {
		return versionHiddenInSideMenu;
	}

	public void setAddMoreProductsButtonStrategy(AddMoreProductsButtonStrategy addMoreProductsButtonStrategy) {
		this.addMoreProductsButtonStrategy = addMoreProductsButtonStrategy;
	}

	public void setAllProductsAndVariants(boolean allProductsAndVariants) {
		this.allProductsAndVariants = allProductsAndVariants;
	}

	public void setAnalyticsTracker(AnalyticsTracker analyticsTracker) {
		this.analyticsTracker = analyticsTracker;
	}

	public void setApplicationIconId(int applicationIconId) {
		this.applicationIconId = applicationIconId;
	}

	public void setAutoArrange(boolean autoArrange) {
		this.autoArrange = autoArrange;
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to it show through
	 * getAvailableProducts. Null is stored as given.
	 */
	public void setAvailableProducts(List<ProductType> availableProducts) {
		this.availableProducts = availableProducts;
	}

	public void setBraintreeEncryptionKey(String braintreeEncryptionKey) {
		this.braintreeEncryptionKey = braintreeEncryptionKey;
	}

	public void setBugSenseKey(String bugSenseKey) {
		this.bugSenseKey = bugSenseKey;
	}

	public void setCancelOptionsButtonVisibility(boolean cancelOptionsButtonVisibility) {
		this.cancelOptionsButtonVisibility = cancelOptionsButtonVisibility;
	}

	public void setChangeableCountry(boolean changeableCountry) {
		this.changeableCountry = changeableCountry;
	}

	public void setChangeableCurrency(boolean changeableCurrency) {
		this.changeableCurrency = changeableCurrency;
	}

	public void setCoastersType(int coastersType) {
		this.coastersType = coastersType;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * Stores only the service id, or null for a null source. The source does not need to be in
	 * photoSources yet, because the match happens later in getDefaultPhotoSource.
	 */
	public void setDefaultPhotoSource(PhotoSource photoSource) {
		defaultPhotoSourceServiceId = (photoSource == null) ? null : photoSource.getServiceId();
	}

	public void setDisabledScreens(List<Screen> disabledScreens) {
		this.disabledScreens = disabledScreens;
	}

	/**
	 * Writes the seconds field read by getDoubleTapBalloonVisibilityTime. There is no range check,
	 * so zero or negative values are kept.
	 */
	public void setDoubleTapBalloonVisibilityTimeSeconds(int timeSeconds) {
		this.doubleTapBalloonVisibilityTimeSeconds = timeSeconds;
	}

	public void setEffectsAllowedInCropScreen(boolean effectsAllowedInCropScreen) {
		this.effectsAllowedInCropScreen = effectsAllowedInCropScreen;
	}

	/**
	 * Null is accepted and stored; getEnvironment then reports LIVE.
	 */
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}

	public void setFacebookPageUrl(String facebookPageUrl) {
		this.facebookPageUrl = facebookPageUrl;
	}

	public void setFeaturedProducts(List<ProductType> featuredProducts) {
		this.featuredProducts = featuredProducts;
	}

	public void setFontPathInAssetsBold(String fontPathInAssetsBold) {
		this.fontPathInAssetsBold = fontPathInAssetsBold;
	}

	public void setFontPathInAssetsLight(String fontPathInAssetsLight) {
		this.fontPathInAssetsLight = fontPathInAssetsLight;
	}

	public void setFontPathInAssetsNormal(String fontPathInAssetsNormal) {
		this.fontPathInAssetsNormal = fontPathInAssetsNormal;
	}

	public void setFontPathInAssetsTitle(String fontPathInAssetsTitle) {
		this.fontPathInAssetsTitle = fontPathInAssetsTitle;
	}

	public void setGooglePlayAppUrl(String googlePlayAppUrl) {
		this.googlePlayAppUrl = googlePlayAppUrl;
	}

	public void setGooglePlayRateUrl(String googlePlayRateUrl) {
		this.googlePlayRateUrl = googlePlayRateUrl;
	}

	public void setHeaderColor(int headerColor) {
		this.headerColor = headerColor;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public void setHeroItem(HeroItem heroItem) {
		this.heroItem = heroItem;
	}

	public void setHideCategorySearchBar(boolean hideCategorySearchBar) {
		this.hideCategorySearchBar = hideCategorySearchBar;
	}

	public void setHideComingSoonProducts(boolean hide) {
		this.hideComingSoonProducts = hide;
	}

	public void setHideStatusBar(boolean hideStatusBar) {
		this.hideStatusBar = hideStatusBar;
	}

	public void setHostAppActivity(String hostAppActivity) {
		this.hostAppActivity = hostAppActivity;
	}

	public void setImageUris(List<String> imageUris) {
		this.imageUris = imageUris;
	}

	/**
	 * Also clears navigateBackScreen by passing null to the two-argument form; call that form to
	 * keep a back target.
	 */
	public void setJumpToScreen(Screen jumpToScreen) {
		setJumpToScreen(jumpToScreen, null);
	}

	/**
	 * Sets both targets together; either may be null.
	 */
	public void setJumpToScreen(Screen jumpToScreen, Screen navigateBackScreen) {
		this.jumpToScreen = jumpToScreen;
		this.navigateBackScreen = navigateBackScreen;
	}

	public void setLayoutStepStrategy(LayoutStepStrategy layoutStepStrategy) {
		this.layoutStepStrategy = layoutStepStrategy;
	}

	public void setMenuIconGear(boolean menuIconGear) {
		this.menuIconGear = menuIconGear;
	}

	public void setOrderTesting(boolean isOrderTesting) {
		this.isOrderTesting = isOrderTesting;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public void setPassedImageThumb(boolean passedImageThumb) {
		this.passedImageThumb = passedImageThumb;
	}

	public void setPayPalClientId(String payPalClientId) {
		this.payPalClientId = payPalClientId;
	}

	public void setPaymentOptions(List<PaymentOptionType> paymentOptions) {
		this.paymentOptions = paymentOptions;
	}

	/**
	 * Replacing the list can make getDefaultPhotoSource return null if the new list has no source
	 * with the stored service id.
	 */
	public void setPhotoSources(List<PhotoSource> photoSources) {
		this.photoSources = photoSources;
	}

	public void setPriceTitleHidden(boolean priceTitleHidden) {
		this.priceTitleHidden = priceTitleHidden;
	}

	public void setProductDetailsScreenVersion(ScreenVersion productDetailsScreenVersion) {
		this.productDetailsScreenVersion = productDetailsScreenVersion;
	}

	public void setProductFromApp(ProductType productFromApp) {
		this.productFromApp = productFromApp;
	}

	public void setProductSkuFromApp(String productSkuFromApp) {
		this.productSkuFromApp = productSkuFromApp;
	}

	public void setProductsBottomBarVisibility(boolean productsBottomBarVisibility) {
		this.productsBottomBarVisibility = productsBottomBarVisibility;
	}

	public void setProductsScreenVersion(ScreenVersion productsScreenVersion) {
		this.productsScreenVersion = productsScreenVersion;
	}

	public void setProductsWithSpecialOfferBanner(List<ProductType> productsWithSpecialOfferBanner) {
		this.productsWithSpecialOfferBanner = productsWithSpecialOfferBanner;
	}

	public void setPromoCodes(List<String> promoCodes) {
		this.promoCodes = promoCodes;
	}

	public void setRecipeID(String recipeID) {
		this.recipeID = recipeID;
	}

	public void setRetailDiscountPercent(Float retailDiscountPercent) {
		this.retailDiscountPercent = retailDiscountPercent;
	}

	public void setRightSideMenu(boolean rightSideMenu) {
		this.rightSideMenu = rightSideMenu;
	}

	public void setRotateAllowedInCropScreen(boolean rotateAllowedInCropScreen) {
		this.rotateAllowedInCropScreen = rotateAllowedInCropScreen;
	}

	public void setScreenProductImageUrl(String screenProductImageUrl) {
		this.screenProductImageUrl = screenProductImageUrl;
	}

	public void setSdkAppearsFromRight(boolean sdkAppearsFromRight) {
		this.sdkAppearsFromRight = sdkAppearsFromRight;
	}

	public void setSdkDemo(boolean isSdkDemo) {
		this.isSdkDemo = isSdkDemo;
	}

	public void setShoppingCartDeleteMode(ShoppingCartDeleteMode shoppingCartDeleteMode) {
		this.shoppingCartDeleteMode = shoppingCartDeleteMode;
	}

	public void setShowAddMoreProductsInNavigationBar(boolean value) {
		showAddMoreProductsInNavigationBar = value;

	}

	public void setShowAddMoreProductsInShoppingCart(boolean value) {
		showAddMoreProductsInShoppingCart = value;
	}

	/**
	 * The name differs from the getter isChangeBackgroundColorShownInCustomizeProductScreen, which
	 * reads this same flag.
	 */
	public void setShowChangeBackgroundColorInCustomizeProductScreen(boolean show) {
		this.changeBackgroundColorShownInCustomizeProductScreen = show;
	}

	public void setShowCheckoutProgress(boolean show) {
		showCheckoutProgress = show;
	}

	public void setShowCouchHintOverlay(boolean show) {
		showCouchHintOverlay = show;
	}

	/**
	 * Read back through isEffectsShownInCustomizeProductScreen; true by default.
	 */
	public void setShowEffectsInCustomizeProductScreen(boolean show) {
		this.effectsShownInCustomizeProductScreen = show;
	}

	public void setShowHelp(boolean showHelp) {
		this.showHelp = showHelp;
	}

	public void setShowOptionsInCustomize(boolean show) {
		this.showOptionsInCustomize = show;
	}

	public void setShowPhotosInCustomize(boolean show) {
		this.showPhotosInCustomize = show;
	}

	public void setSideMenuEnabled(boolean isSideMenuEnabled) {
		this.isSideMenuEnabled = isSideMenuEnabled;
	}

	public void setSingleOptionStepStrategy(SingleOptionStepStrategy singleOptionStepStrategy) {
		this.singleOptionStepStrategy = singleOptionStepStrategy;
	}

	public void setSplashScreenTimeout(int splashScreenTimeout) {
		this.splashScreenTimeout = splashScreenTimeout;
	}

	public void setSupportEmail(String emailAddress) {
		this.supportEmail = emailAddress;
	}

	public void setTextAllowedInCropScreen(boolean textAllowedInCropScreen) {
		this.textAllowedInCropScreen = textAllowedInCropScreen;
	}

	/**
	 * Puts or overwrites the logo for the screen. LinkedHashMap accepts a null screen key, and a
	 * null logoId reads back the same as unset.
	 */
	public void setTitleBarVendorLogoOnScreen(Screen screen, Integer logoId) {
		titleBarVendorLogoPerScreen.put(screen, logoId);
	}

	/**
	 * Sets the three crop-screen flags at once, with the same effect as the three separate
	 * setters. Each flag starts true.
	 */
	public void setUpCropScreen(boolean rotate, boolean text, boolean effects) {
		this.rotateAllowedInCropScreen = rotate;
		this.textAllowedInCropScreen = text;
		this.effectsAllowedInCropScreen = effects;
	}

	/**
	 * Same as the title-bar setter but on vendorLogoPerScreen. The two maps are independent, so a
	 * screen may have both logos.
	 */
	public void setVendorLogoOnScreen(Screen screen, Integer logoId) {
		vendorLogoPerScreen.put(screen, logoId);
	}

	public void setVersionHiddenInSideMenu(boolean hide) {
		versionHiddenInSideMenu = hide;
	}

	public void setVisibleSideMenuButtons(List<SideMenuButton> visibleSideMenuButtons) {
		this.visibleSideMenuButtons = visibleSideMenuButtons;
	}

	/**
	 * Setter for screensWithCountrySelection under a different name; read it back with
	 * getScreensWithCountrySelection. The list is stored as given, and null replaces the default,
	 * which holds only the products screen.
	 */
	public void showCountrySelectionOnScreen(List<Screen> screens) {
		screensWithCountrySelection = screens;
	}

	/**
	 * Read back with isThreeButtonsBarStyle; false by default.
	 */
	public void useThreeButtonsBarStyle(boolean use) {
		this.threeButtonsBarStyle = use;
	}
}
