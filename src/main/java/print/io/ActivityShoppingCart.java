/*
 * Runs the shopping cart screen: it lists cart items through a CartItemAdapter, lets the user
 * change quantities, delete or edit items, enter coupon codes and go on to choose a shipping
 * address. On resume it clears a cache, loads country and currency, runs a DataFetchTask, then
 * fetches prices, and only when prices succeed does it reapply coupons. Coupon codes live in two
 * places: couponViews holds the codes shown in the entry pane, while the shopping cart's coupon
 * list holds the codes last sent for estimation. applyCoupons sends a list to the server price
 * estimate and writes the discount, codes and labels back. Codes typed but not applied are kept in
 * preferences for a day and merged back when the entry pane reopens.
 */
package print.io;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import print.io.beans.Product;
import print.io.beans.SavedCoupons;
import print.io.beans.cart.CartItem;
import print.io.beans.cart.ShoppingCart;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.PriceInfo;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ProductsResponse;
import print.io.piopublic.AddMoreProductsButtonStrategy;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import print.io.piopublic.ShoppingCartDeleteMode;
import print.io.view.TextViewNoOverlap;
import print.io.view.deletablelist.ShoppingCartItemView;

import unnamed.AnalyticsTracker2;
import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.AppLogger;
import unnamed.CacheUtils;
import unnamed.CartEmptyRunnable;
import unnamed.CartItemAdapter;
import unnamed.CartRefreshRunnable;
import unnamed.CommonUtils;
import unnamed.ConfirmDialog;
import unnamed.DataFetchTask;
import unnamed.DialogFactory;
import unnamed.DialogHelpers;
import unnamed.DialogResult;
import unnamed.KeyboardResizer;
import unnamed.PriceCallbacks;
import unnamed.PriceFormatter;
import unnamed.ProductNavigator;
import unnamed.ProductUtils;
import unnamed.StringUtils;

public class ActivityShoppingCart extends ActivitySideMenu implements ShoppingCartItemView.CartItemListener {

  private static final AppLogger LOG = new AppLogger(ActivityShoppingCart.class);

  private TextView titleText;
  private ViewGroup couponsHolder;
  private CartItemAdapter cartAdapter;
  private ListView cartList;
  private View addMoreNavView;
  private View addMoreFooter;
  /**
   * True while the list shows per-item delete controls; onBackPressed reads it to leave that mode
   * before navigating away.
   */
  private boolean removeMode;
  private TextView promoLabel;
  private TextViewNoOverlap totalPriceText;
  private TextView discountText;
  private View totalPriceLayout;
  private TextView checkoutButton;
  private TextView removeItemButton;
  private TextView removeCancelButton;
  private PriceCallbacks.PriceListener priceListener;
  /**
   * Kept so onPause and a new refreshCart can cancel a fetch still running.
   */
  private DataFetchTask fetchTask;

  /**
   * Maps each coupon code in the entry pane to its row view. Because it is keyed by code, a code
   * can appear at most once, and its key set is the list that Apply sends.
   */
  private HashMap<String, View> couponViews = new HashMap<>();

  /**
   * Last price estimate, kept so restoreSavedCoupons can redraw the applied or not-applied icons
   * after it rebuilds the coupon rows.
   */
  private PriceEstimateResponse priceResponse;

  private View.OnClickListener removeCouponListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      String couponCode = v.getTag().toString();
      View couponView = couponViews.remove(couponCode);
      ViewGroup couponsHolder = (ViewGroup) findViewById(R.id.viewgroup_coupons_holder);
      couponsHolder.removeView(couponView);
      if (getShoppingCart().getCouponCodes() == null || !getShoppingCart().getCouponCodes().remove(couponCode)) {
        return;
      }
      applyCoupons(false, getShoppingCart().getCouponCodes());
    }
  };

  private void updatePriceText(double totalAmount) {
    // Resets the text to the large default size before setting it, so each adjustTextSize call
    // starts from full size and not from the size an earlier, longer price left behind.
    final float defaultSize = getResources().getDimension(R.dimen.text_size_large);
    totalPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
    totalPriceText.setText(PriceFormatter.formatWithCurrency(getCurrency(), totalAmount));
    totalPriceText.adjustTextSize();
  }

  @Override
  public String getTrackingName() {
    return "Shopping Cart";
  }

  /**
   * Asks for confirmation first. Only a confirmed delete removes the item and logs both the screen
   * event and the product event.
   */
  @Override
  public void onDeleteItem(final CartItem i) {
    DialogFactory.showAlertDialog(this, getString(R.string.delete_item_shopping_cart), new ConfirmDialog.ResultListener() {
      @Override
      public void onResult(DialogResult which, boolean isConfirmed) {
        if (isConfirmed) {
          removeCartItem(i);
          trackEvent("Remove Cart Item");
          AnalyticsTracker2.trackProductEvent(ActivityShoppingCart.this, ProductUtils.getProductTypeFromConfig(getPIOConfig(), i.getProductId()), "Product deleted from cart", null);
        }
      }
    });
  }

  @Override
  public void onQuantityChanged(final CartItem i, final int newQuantity, final ShoppingCartItemView.ResetCallback callback) {
    if (newQuantity > 0) {
      boolean changed = i.getQuantity() != newQuantity;
      ShoppingCart cart = getShoppingCart();
      cart.setDiscountAmount(0);
      i.setQuantity(newQuantity);
      notifyCartChanged();
      if (cartAdapter != null) {
        cartAdapter.notifyDataSetChanged();
      }
      updatePriceText(cart.getTotalWithDiscount());
      if (CommonUtils.isListNotEmpty(getShoppingCart().getCouponCodes()) && changed) {
        applyCoupons(false, getShoppingCart().getCouponCodes());
      }
    } else if (newQuantity == 0) {
      DialogFactory.showAlertDialog(this, getString(R.string.delete_item_shopping_cart), new ConfirmDialog.ResultListener() {
        @Override
        public void onResult(DialogResult which, boolean isConfirmed) {
          if (isConfirmed) {
            removeCartItem(i);
          } else {
            callback.reset();
          }
        }
      });
    }
  }

  @Override
  public void onEditItem(CartItem item) {
    openProductScreen(getShoppingCart().getItems().indexOf(item));
  }

  /**
   * Locks on the cart object while removing the item and refreshing. If the cart becomes empty,
   * remove mode is turned off so a later Back press does not try to leave it. Remaining coupons
   * are then re-estimated against the smaller cart.
   */
  private void removeCartItem(CartItem item) {
    synchronized (getShoppingCart()) {
      getShoppingCart().removeItem(item);
      notifyCartChanged();
      refreshCartViews();
      if (getShoppingCart().getItems().isEmpty()) {
        removeMode = false;
      }
      CommonUtils.postRunnable(new CartRefreshRunnable(this));
      if (CommonUtils.isListNotEmpty(getShoppingCart().getCouponCodes())) {
        applyCoupons(false, getShoppingCart().getCouponCodes());
      }
    }
  }

  /**
   * The position is captured now but the item is looked up again when the products response
   * arrives, so the index must still be valid then. Coasters open a customize screen chosen by the
   * item's product type, where type 1 gets ActivityCustomizeProduct. Other products open the
   * screen the config maps to their type. The position goes along as CART_ITEM_POSITION so the
   * target screen edits this item.
   */
  private void openProductScreen(final int index) {
    ApiRequests.fetchProducts(this, new ApiCallback<ProductsResponse>() {
      @Override
      public void onResponse(ProductsResponse result) {
        CartItem i = getShoppingCart().getItems().get(index);
        int productId = i.getProductId();
        Product product = Product.findById(result.getProducts(), productId);
        if (product == null) {
          DialogFactory.showMessageDialog(ActivityShoppingCart.this, getString(R.string.product_not_supported));
        } else {
          Intent intent = null;
          ProductType productType = ProductUtils.getProductTypeFromConfig(getPIOConfig(), productId);

          if (ProductUtils.isCoaster(productType)) {
            if (i.getProductType() == 1) {
              intent = new Intent(ActivityShoppingCart.this, ActivityCustomizeProduct.class);
            } else {
              intent = new Intent(ActivityShoppingCart.this, ActivityCustomizeList.class);
            }
          } else {
            Screen screen = ProductUtils.getScreen(productType);
            intent = new Intent(ActivityShoppingCart.this, screen.getScreenClass(getPIOConfig().getProductDetailsScreenVersion()));
          }

          if (intent != null) {
            intent.putExtra("CART_ITEM_POSITION", index);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
          }
        }
      }
    });
  }

  /**
   * Only coupons that still have a row in the pane get an icon update; codes in the response
   * without a row are skipped.
   */
  private void updateCouponStatus(List<PriceEstimateResponse.CouponData> data) {
    for (PriceEstimateResponse.CouponData coupon : data) {
      View couponView = couponViews.get(coupon.getCouponInfo().getCouponCode());
      if (couponView != null) {
        ImageView statusView = (ImageView) couponView.findViewById(R.id.view_status);
        statusView.setImageResource(coupon.isApplied() ? R.drawable.icon_coupon_applied : R.drawable.icon_coupon_not_applied);
      }
    }
  }

  /**
   * The cancel button and the remove and checkout buttons are shown as exclusive sets.
   */
  private void setRemoveMode(boolean isRemoveMode) {
    removeMode = isRemoveMode;
    CommonUtils.setViewsVisible(isRemoveMode, removeCancelButton);
    CommonUtils.setViewsVisible(!isRemoveMode, removeItemButton, checkoutButton);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When the activity started with request code 49154 returns RESULT_OK, this screen passes
    // RESULT_OK on to its own caller and closes.
    if (requestCode == 49154) {
      if (resultCode == RESULT_OK) {
        setResult(RESULT_OK);
        finish();
      }
    }
  }

  @Override
  public void onBackPressed() {
    if (findViewById(R.id.layout_coupon_entry).isShown()) {
      onClickPromoCodeCancel(null);
    } else if (removeMode) {
      onClickRemoveItemCancel(null);
    } else if (getPIOConfig().isCloseWidgetFromShoppingCart()) {
      ProductNavigator.navigateHome(this);
    } else {
      if (getIntent().hasExtra("REFERRAL")) {
        try {
          Intent backIntent = new Intent(this, Class.forName(getIntent().getStringExtra("REFERRAL")));
          backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          startActivity(backIntent);
          overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
          return;
        } catch (Exception e) {
          // Referral screen unavailable, fall back to the default navigation
        }
      }

      // When the config opens the cart directly and this was a direct jump, Back opens the
      // configured back screen as a clean start instead of popping the stack. Otherwise, if the
      // host app supplied a product id (not -1), Back goes home.
      if (getPIOConfig().getJumpToScreen() == Screen.SHOPPING_CART) {
        if (getPIOConfig().getNavigateBackScreen() != null && isDirectJump()) {
          Intent intent = new Intent(this, getPIOConfig().getNavigateBackScreen().getScreenClass(getPIOConfig().getProductsScreenVersion()));
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.putExtra("CLOSE_SIDE_MENU", true);
          intent.putExtra("CLEAN_START", true);
          startActivity(intent);
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
          finish();
        } else {
          super.onBackPressed();
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
      } else {
        if (getPIOConfig().getProductIdFromApp() != -1) {
          ProductNavigator.navigateHome(this);
          finish();
        } else {
          super.onBackPressed();
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
      }
    }
  }

  /**
   * Blank codes are dropped first, so a list that holds only blanks counts as empty. An empty list
   * clears coupons from both the cart and the config. A non-empty list is stored in the config
   * before the estimate, even when the cart has no items and the method returns without calling
   * the server.
   */
  private void applyCoupons(final boolean showToasts, final List<String> coupons) {
    CommonUtils.removeBlankEntries(coupons);
    if (CommonUtils.isListEmpty(coupons)) {
      // Coupon not specified
      getShoppingCart().removeCoupons();
      notifyCartChanged();
      getPIOConfig().setPromoCodes(null);
      refreshCartAfterChange();
      updateCouponLabel();

      if (showToasts) {
        DialogFactory.showMessageDialog(ActivityShoppingCart.this, getString(R.string.enter_promo_code));
      }
      return;
    }
    getPIOConfig().setPromoCodes(coupons);
    refreshCartAfterChange();

    if (getShoppingCart().getItems().size() <= 0) {
      return;
    }
    List<CartItem> items = getShoppingCart().getItems();
    ArrayList<OrderItem> orderItems = new ArrayList<>(items.size());
    // Each cart item becomes one order line carrying its quantity, SKU and template name; the
    // fourth argument is always 1 here.
    for (CartItem item : items) {
      OrderItem orderItem = new OrderItem(item.getQuantity(), item.getProductVariant().getSku(), item.getTemplateName(), 1);
      orderItems.add(orderItem);
    }
    Order order = Order.createOrder(orderItems, coupons, getCountry().getCode(), getCurrency().getCode(), getPIOConfig().isOrderTesting());
    ApiRequests.estimatePrice(order, this, new ApiCallback<PriceEstimateResponse>() {
      @Override
      public void onResponse(PriceEstimateResponse result) {
        priceResponse = result;
        // On an error, or when no coupon took effect, the discount becomes 0 but the codes are
        // still stored on the cart, so the label keeps showing coupon savings of zero.
        if (result.isHadError() || !result.isHadCouponApply()) {
          getShoppingCart().setDiscountAmount(0);
          getShoppingCart().setCouponCodes(coupons);
          notifyCartChanged();
          discountText.setText("-" + PriceFormatter.formatWithCurrency(getCurrency(), 0f));
          discountText.setVisibility(View.VISIBLE);
          promoLabel.setText(R.string.coupon_savings_short);
          updateCouponLabel();

          if (showToasts) {
            String message = null;
            if (result.isHadError())
              message = getString(R.string.invalid_coupon);
            else if (!result.isHadCouponApply())
              message = getString(R.string.coupon_not_applied);

            if (message != null) {
              DialogFactory.showMessageDialog(ActivityShoppingCart.this, message);
            }
          }
        } else {
          // If the response has no total coupon saving, the discount stays 0 and is formatted with
          // the currency's own pattern; otherwise the server's amount, pattern and formatted text
          // are used.
          PriceInfo couponSavings = result.getTotalCouponSaving();
          double discount = 0;
          String currencyFormat = getCurrency().getFormat();
          String discountFormatted = PriceFormatter.formatWithPattern(currencyFormat, 0f);
          if (couponSavings != null) {
            discount = couponSavings.getPrice();
            currencyFormat = couponSavings.getCurrencyFormat();
            discountFormatted = couponSavings.getFormattedPrice();
          }

          getShoppingCart().setDiscountAmount(discount);
          getShoppingCart().setCouponCodes(coupons);
          notifyCartChanged();
          updateCouponLabel();
          promoLabel.setText(R.string.coupon_savings_short);
          // When the discounted total comes out as 0, the label shows the full cart total instead
          // of the reported saving. For example, a 20.00 cart with a discounted total of 0 reads
          // -20.00 whatever saving the server returned.
          if (getShoppingCart().getTotalWithDiscount() == 0) {
            discountText.setText("-" + PriceFormatter.formatWithPattern(currencyFormat, getShoppingCart().getTotal()));
          } else {
            discountText.setText("-" + PriceFormatter.formatWithPattern(currencyFormat, discount));
          }
          discountText.setVisibility(View.VISIBLE);
          updatePriceText(getShoppingCart().getTotalWithDiscount());

          if (showToasts) {
            String message = getString(R.string.coupon_applied, discountFormatted);
            DialogFactory.showMessageDialog(ActivityShoppingCart.this, message);
          }

          AnalyticsTracker2.trackCouponsApplied(ActivityShoppingCart.this, coupons);
        }

        // Runs on both branches so item prices and coupon icons match the latest response.
        if (cartAdapter != null) {
          cartAdapter.notifyDataSetChanged();
        }
        updateCouponStatus(result.getCoupons());
      }
    });
  }

  private void addCouponView(String coupon) {
    // A code already in the map is ignored, so calling this twice for the same code adds one row.
    // The code is also stored as the remove button's tag for removeCouponListener.
    if (!couponViews.containsKey(coupon)) {
      View couponView = inflater.inflate(R.layout.item_coupon_code, couponsHolder, false);

      View removeCouponButton = couponView.findViewById(R.id.view_remove);
      removeCouponButton.setOnClickListener(removeCouponListener);
      removeCouponButton.setTag(coupon);

      TextView couponText = (TextView) couponView.findViewById(R.id.textview_coupon);
      couponText.setText(coupon);

      couponsHolder.addView(couponView);
      couponViews.put(coupon, couponView);
    }
  }

  /**
   * validateCouponInput adds the typed code to couponViews as a side effect, so the list built
   * here already includes it. A fresh copy is passed to applyCoupons because that method drops
   * blank entries from its argument and stores the list on the cart and config.
   */
  public void onClickApplyCoupon(View view) {
    if (validateCouponInput(true)) {
      CommonUtils.hideKeyboard(this, new View[] { findViewById(R.id.edittext_coupon) });
      ArrayList<String> codes = new ArrayList<String>(couponViews.keySet());
      CommonUtils.removeBlankEntries(codes);
      if (CommonUtils.isListNotEmpty(codes)) {
        applyCoupons(true, new ArrayList<String>(couponViews.keySet()));
      } else {
        Toast toast = Toast.makeText(this, R.string.enter_promo_code, Toast.LENGTH_SHORT);
        toast.show();
      }
      trackEvent("Apply coupon(s)");
    }
  }

  /**
   * Switches between the summary panes and the coupon entry panes. Opening the pane clears the
   * input and rebuilds the rows.
   */
  private void setPromoCodeVisible(boolean visible) {
    CommonUtils.setViewsVisible(!visible, findViewById(R.id.layout_promo_code), findViewById(R.id.layout_subtotal), findViewById(R.id.layout_bottom_buttons_group));
    CommonUtils.setViewsVisible(visible, findViewById(R.id.layout_coupon_entry), findViewById(R.id.view_coupons_preview));
    if (visible) {
      ((EditText) findViewById(R.id.edittext_coupon)).getText().clear();
      restoreSavedCoupons();
    } else {
      // Closing the pane saves only the codes in the pane that the cart has not applied. For
      // example, pane {A, B} with applied [A] saves [B] with the current time; if nothing is left,
      // the saved entry is cleared.
      List<String> appliedCoupons = getShoppingCart().getCouponCodes();
      List<String> inputCoupons = new ArrayList<String>(couponViews.keySet());
      if (appliedCoupons != null) {
        inputCoupons.removeAll(appliedCoupons);
      }
      if (inputCoupons.isEmpty()) {
        getPreferences().edit().putString("SAVED_COUPONS_DATA", null).apply();
      } else {
        SavedCoupons saved = SavedCoupons.fromJsonStr(getPreferences().getString("SAVED_COUPONS_DATA", null));
        if (saved == null) {
          saved = new SavedCoupons();
        }
        saved.setCoupons(inputCoupons);
        saved.setSavedTime(System.currentTimeMillis());
        getPreferences().edit().putString("SAVED_COUPONS_DATA", saved.toJsonStr()).apply();
      }
    }
  }

  public void onClickBack(View v) {
    onBackPressed();
  }

  public void onClickRemoveItem(View view) {
    setRemoveMode(true);
    if (cartAdapter != null) {
      cartAdapter.enterRemoveMode();
    }
  }

  public void onClickRemoveItemCancel(View view) {
    setRemoveMode(false);
    if (cartAdapter != null) {
      cartAdapter.exitRemoveMode();
    }
  }

  public void onClickPromoCode(View view) {
    setPromoCodeVisible(true);
  }

  public void onClickPromoCodeCancel(View view) {
    setPromoCodeVisible(false);
    updateCouponLabel();
    CommonUtils.hideKeyboard(this, new View[] { findViewById(R.id.edittext_coupon) });
  }

  public void onClickCheckout(View v) {
    // Checkout is allowed only with at least one item; an empty cart gets a toast instead.
    if (getShoppingCart().getItems().size() > 0) {
      openShippingAddress();
    } else {
      Toast toast = Toast.makeText(getApplicationContext(), R.string.shopping_cart_empty, Toast.LENGTH_SHORT);
      toast.show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shopping_cart);

    titleText = (TextView) findViewById(R.id.textview_screen_title);
    Integer titleBarVendorLogoOnScreen = getPIOConfig().getTitleBarVendorLogoOnScreen(Screen.SHOPPING_CART);
    if (titleBarVendorLogoOnScreen != null) {
      titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, titleBarVendorLogoOnScreen, 0);
    }
    if (getPIOConfig().isShownCheckoutProgress()) {
      CommonUtils.configureTitleSeparator(this, R.id.view_dummy_title_separator, 1, 5);
    }

    couponsHolder = (ViewGroup) findViewById(R.id.viewgroup_coupons_holder);
    totalPriceLayout = findViewById(R.id.layout_total_price);
    addMoreNavView = findViewById(R.id.textview_add_more_products_nav);
    cartList = (ListView) findViewById(R.id.listview_shopping_cart);
    checkoutButton=(TextView)findViewById(R.id.button_checkout);
    removeItemButton = ((TextView) findViewById(R.id.button_remove_item));
    removeCancelButton = ((TextView) findViewById(R.id.button_remove_item_cancel));
    promoLabel=(TextView)findViewById(R.id.textview_promo_code);
    totalPriceText = ((TextViewNoOverlap) findViewById(R.id.textview_price));
    discountText = ((TextView) findViewById(R.id.textview_discount));

    // With the HIDDEN delete mode the remove button is made visible so the user can enter remove
    // mode on demand.
    if (getPIOConfig().getShoppingCartDeleteMode() == ShoppingCartDeleteMode.HIDDEN) {
      CommonUtils.setViewsVisible(true, removeItemButton);
    }

    // The footer is inflated whenever the config enables add-more in the cart. It is attached to
    // the list only when the navigation bar variant is off; otherwise refreshCartViews decides
    // after layout whether the footer or the nav button is used.
    if (getPIOConfig().isShownAddMoreProductsInShoppingCart()) {
      addMoreFooter = inflater.inflate(R.layout.item_add_more_products, cartList, false);
      addMoreFooter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          addMoreProducts(v);
        }
      });
      if (!getPIOConfig().isShowAddMoreProductsInNavigationBar()) {
        cartList.addFooterView(addMoreFooter);
      }
    }

    if (getPIOConfig().isHideStatusBar()) {
      KeyboardResizer.attach(this);
    }

    removeItemButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickRemoveItem(v);
      }
    });
  }

  /**
   * With the RETURN_TO_HOST_ACTIVITY strategy a host activity name must be configured, or a
   * RuntimeException is thrown. That activity is brought to the front with CLEAR_TOP and this
   * screen stays open. Any other strategy opens the products screen as a clean start and finishes
   * this one.
   */
  public void addMoreProducts(View v) {
    if (getPIOConfig().getAddMoreProductsButtonStrategy() == AddMoreProductsButtonStrategy.RETURN_TO_HOST_ACTIVITY) {
      String activityName = getPIOConfig().getHostAppActivity();
      if (!StringUtils.isNotBlank(activityName)) {
        throw new RuntimeException("HostAppActivity not set. Set host app activity using PIOConfig.setHostAppActivity().");
      }
      ActivityInfo activityInfo = CommonUtils.findActivityInfo(this, activityName);

      Intent intent = new Intent();
      intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    } else {
      Intent intent = new Intent(this, ProductNavigator.getProductsScreenClass(getPIOConfig().getProductsScreenVersion()));
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("CLOSE_SIDE_MENU", true);
      intent.putExtra("CLEAN_START", true);
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      finish();
    }
    trackEvent("Add More Products");
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops a fetch that is still running so its callbacks do not fire while the screen is in the
    // background.
    CommonUtils.cancelTask(fetchTask);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Clears the cache before each reload, so returning to the screen fetches data and prices
    // again.
    CacheUtils.clear();
    refreshCart();
    CommonUtils.refreshLayout(this);
    if (CommonUtils.isListNotEmpty(getShoppingCart().getCouponCodes())) {
      promoLabel.setText(R.string.coupon_savings_short);
      discountText.setVisibility(View.VISIBLE);
    } else {
      promoLabel.setText(R.string.promo_code);
      discountText.setVisibility(View.GONE);
    }
    trackScreen();
  }

  /**
   * Returns true only for a non-blank code not already in the pane. That code is added as a row
   * and the input is cleared. A one-shot layout listener scrolls the coupon list to the bottom
   * once the new row has been laid out, and it removes itself so it runs only once.
   */
  private boolean validateCouponInput(boolean showToasts) {
    EditText couponField = (EditText) findViewById(R.id.edittext_coupon);
    String coupon = couponField.getText().toString();
    if (StringUtils.isNotBlank(coupon)) {
      if (couponViews.containsKey(coupon)) {
        if (showToasts) {
          Toast couponAlreadyAddedToast = Toast.makeText(this, R.string.toast_coupon_already_added, Toast.LENGTH_SHORT);
          couponAlreadyAddedToast.show();
        }
        return false;
      } else {
        couponField.getText().clear();
        couponsHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            CommonUtils.removeGlobalLayoutListener(couponsHolder, this);
            ScrollView scroll = (ScrollView) findViewById(R.id.scrollview_coupons_holder);
            scroll.smoothScrollTo(0, scroll.getBottom());
          }
        });

        addCouponView(coupon);
        return true;
      }
    } else {
      if (showToasts) {
        Toast couponIsEmptyToast = Toast.makeText(this, R.string.toast_coupon_is_empty, Toast.LENGTH_SHORT);
        couponIsEmptyToast.show();
      }
      return false;
    }

  }

  /**
   * The work is posted as a runnable rather than run inline. Any earlier fetch is cancelled so
   * only one runs at a time. If country and currency cannot be loaded, the error dialog is shown
   * only while the activity is active. A successful fetch continues in fetchPrices.
   */
  private void refreshCart() {
    CommonUtils.postRunnable(new Runnable() {
      @Override
      public void run() {
        start();

        CommonUtils.cancelTask(fetchTask);
        if (!loadCountryAndCurrency()) {
          stop();
          if (isActive()) {
            DialogFactory.showFetchErrorDialog(ActivityShoppingCart.this);
          }
          return;
        }

        fetchTask = new DataFetchTask(ActivityShoppingCart.this) {
          @Override
          public void onFinish() {
            LOG.info("Data fetched successfully.");
            fetchPrices();
          }

          @Override
          public void onStart() {
            ActivityShoppingCart.this.finish();
          }
        };
        fetchTask.start();
        stop();
      }
    });
  }

  /**
   * The listener is kept in a field so the retry dialog can reuse the same callback. Results are
   * handled only once the activity is resumed. A connection error or a price error offers retry or
   * finish. On success the cart is redrawn and coupons are reapplied, with the config's promo
   * codes taking precedence over the cart's own codes.
   */
  private void fetchPrices() {
    start();
    priceListener = new PriceCallbacks.PriceListener() {
      @Override
      public void onPriceResult(final boolean connectionError, final boolean pricesError, final boolean removedProductsInfo) {
        runWhenResumed(new Runnable() {
          @Override
          public void run() {
            stop();
            String errorMessage = null;
            if (!connectionError) {
              if (!pricesError) {
                if (removedProductsInfo) {
                  Toast.makeText(ActivityShoppingCart.this, R.string.error_some_items_were_removed_from_shopping_cart, Toast.LENGTH_LONG).show();
                  notifyCartChanged();
                }
                refreshCartViews();
                CommonUtils.postRunnable(new CartEmptyRunnable(ActivityShoppingCart.this));
              } else {
                errorMessage = getString(R.string.error_getting_shopping_cart_items_prices);
              }
            } else {
              errorMessage = getString(R.string.internet_connection_error);
            }

            if (StringUtils.isNotBlank(errorMessage)) {
              DialogFactory.showRetryDialog(ActivityShoppingCart.this, errorMessage, new DialogHelpers.ActionListener() {
                @Override
                public void onRetry() {
                  start();
                  CacheUtils.fetchPrices(ActivityShoppingCart.this, priceListener);
                }

                @Override
                public void onCancel() {
                  finish();
                }
              });
            } else {
              List<String> currentCouponCodes = getShoppingCart().getCouponCodes();
              List<String> codesToApply = CommonUtils.isListNotEmpty(getPIOConfig().getPromoCodes()) ? getPIOConfig().getPromoCodes() : currentCouponCodes;
              applyCoupons(false, codesToApply);
            }
          }
        });
      }
    };
    CacheUtils.fetchPrices(this, priceListener);
    // Shows the current cart total right away, before the price result arrives.
    updatePriceText(getShoppingCart().getTotalWithDiscount());
  }

  private void refreshCartViews() {
    // After layout, the height needed is estimated as first-row height times (visible children + 1
    // − footers), plus the list top. This counts one footer row whether or not the footer is
    // attached. For example, two items with rows of 100 and a top of 50 give 350; if the price
    // layout starts at 300, the nav button is shown and the footer is removed. Otherwise the
    // footer is put back and the adapter is set again.
    if (getPIOConfig().isShowAddMoreProductsInNavigationBar()) {
      if (getPIOConfig().isShownAddMoreProductsInShoppingCart()) {
        cartList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            CommonUtils.removeGlobalLayoutListener(cartList, this);
            if (cartAdapter.getCount() > 0) {
              View firstChild = cartList.getChildAt(0);
              if (firstChild != null && firstChild.getHeight() * (cartList.getChildCount() + 1 - cartList.getFooterViewsCount()) + cartList.getTop() > totalPriceLayout.getTop()) {
                CommonUtils.setViewsVisible(true, addMoreNavView);
                cartList.removeFooterView(addMoreFooter);
                return;
              }
            }
            if (addMoreFooter != null && cartList.getFooterViewsCount() == 0) {
              cartList.addFooterView(addMoreFooter);
              cartList.setAdapter(cartAdapter); // Re-attach the adapter so the new footer is shown
            }
            CommonUtils.setViewsVisible(false, addMoreNavView);
          }
        });
      } else {
        CommonUtils.setViewsVisible(true, addMoreNavView);
      }
    }

    ShoppingCart cart = getShoppingCart();
    // The adapter is created once, with the delete-control setting read from config; later calls
    // only update it with the new cart, currency and country.
    if (cartAdapter == null) {
      boolean deleteModeVisible = getPIOConfig().getShoppingCartDeleteMode() == ShoppingCartDeleteMode.VISIBLE;
      cartAdapter = new CartItemAdapter(this, this, cart, getCurrency(), getCountry(), deleteModeVisible);
      cartList.setAdapter(cartAdapter);
    } else {
      cartAdapter.update(cart, getCurrency(), getCountry());
    }

    View checkoutProgress = findViewById(R.id.textview_checkout_progress);
    // An empty cart hides the promo area and all action buttons and zeroes the discount, so the
    // subtotal shows the plain zero total.
    if (cart.getItems().isEmpty()) {
      findViewById(R.id.layout_subtotal).setVisibility(View.VISIBLE);
      findViewById(R.id.layout_promo_code).setVisibility(View.GONE);
      findViewById(R.id.layout_coupon_entry).setVisibility(View.GONE);
      CommonUtils.setViewsVisible(false, checkoutButton, removeItemButton, removeCancelButton);
      cart.setDiscountAmount(0);
      CommonUtils.setViewsVisible(false, checkoutProgress);
    } else {
      CommonUtils.setViewsVisible(true, checkoutProgress);
    }
    updatePriceText(cart.getTotalWithDiscount());
  }

  private void openShippingAddress() {
    startActivity(new Intent(this, ActivityChooseShippingAddress.class));
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  /**
   * Rebuilds the rows from scratch: first the cart's applied codes in sorted order, then saved
   * codes that are not applied. For example, saved at T, the list is kept only while T + 86400000
   * is later than now.
   */
  private void restoreSavedCoupons() {
    couponsHolder.removeAllViews();
    couponViews.clear();

    List<String> appliedCoupons = getShoppingCart().getCouponCodes();
    if (CommonUtils.isListNotEmpty(appliedCoupons)) {
      CommonUtils.removeBlankEntries(appliedCoupons);
      ArrayList<String> coupons = new ArrayList<String>(appliedCoupons);
      Collections.sort(coupons);
      for (String coupon : coupons) {
        addCouponView(coupon);
      }
    }

    SavedCoupons saved = SavedCoupons.fromJsonStr(getPreferences().getString("SAVED_COUPONS_DATA", null));
    // Saved coupons expire after one day
    if (saved == null || !CommonUtils.isListNotEmpty(saved.getCoupons()) || saved.getSavedTime() + 86400000L <= System.currentTimeMillis()) {
      getPreferences().edit().putString("SAVED_COUPONS_DATA", null).apply();
    } else {
      if (appliedCoupons == null) {
        appliedCoupons = new ArrayList<String>(0);
      }
      // Saved codes that are already applied are removed from the saved list, and the list is
      // written back so they are not offered twice.
      Iterator<String> savedIterator = saved.getCoupons().iterator();
      while (savedIterator.hasNext()) {
        String coupon = savedIterator.next();
        if (!appliedCoupons.contains(coupon)) {
          addCouponView(coupon);
        } else {
          savedIterator.remove();
        }
      }
      getPreferences().edit().putString("SAVED_COUPONS_DATA", saved.toJsonStr()).apply();
    }

    if (priceResponse != null) {
      updateCouponStatus(priceResponse.getCoupons());
    }
  }

  /**
   * Uses the same label and visibility rule as onResume, then refreshes the total price.
   */
  private void updateCouponLabel() {
    if (CommonUtils.isListNotEmpty(getShoppingCart().getCouponCodes())) {
      promoLabel.setText(R.string.coupon_savings_short);
      discountText.setVisibility(View.VISIBLE);
    } else {
      promoLabel.setText(R.string.promo_code);
      discountText.setVisibility(View.GONE);
    }
    updatePriceText(getShoppingCart().getTotalWithDiscount());
  }
}
