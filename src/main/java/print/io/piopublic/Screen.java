/*
 * Lists the SDK's screens and gives, for each, the Activity class that shows it, plus two yes/no
 * flags. Every constant overrides all three abstract methods. PRODUCTS and PRODUCT_DETAILS are the
 * only screens that pick their class from the ScreenVersion; the rest ignore it.
 */
package print.io.piopublic;

import print.io.ActivityCustomizeList;
import print.io.ActivityCustomizePhotobook;
import print.io.ActivityCustomizeProduct;
import print.io.ActivityOrderCompleted;
import print.io.ActivityPaymentMethod;
import print.io.ActivityProductDetails;
import print.io.ActivityProductDetailsV2;
import print.io.ActivityProductOptions;
import print.io.ActivityProducts;
import print.io.ActivityProductsV2;
import print.io.ActivitySelectPhotos;
import print.io.ActivityShoppingCart;

public enum Screen {

	PRODUCTS {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			// V_2 gives ActivityProductsV2. Any other value, including null, gives
			// ActivityProducts.
			return ScreenVersion.V_2 == screenVersion ? ActivityProductsV2.class : ActivityProducts.class;
		}
		
		@Override
		public boolean isDisableReady() {
			return false;
		}

		@Override
		public boolean isJumpToScreenEnabled() {
			return true;
		}
	},

	PRODUCT_DETAILS {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			// Same rule as PRODUCTS: only V_2 selects the V2 activity.
			return ScreenVersion.V_2 == screenVersion ? ActivityProductDetailsV2.class : ActivityProductDetails.class;
		}
		
		@Override
		public boolean isDisableReady() {
			return true;
		}

		@Override
		public boolean isJumpToScreenEnabled() {
			return false;
		}
	},

	PRODUCT_OPTIONS {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			// The version argument is ignored here and in every constant below.
			return ActivityProductOptions.class;
		}
		
		@Override
		public boolean isDisableReady() {
			return true;
		}

		@Override
		public boolean isJumpToScreenEnabled() {
			return false;
		}
	},

	SHOPPING_CART {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			return ActivityShoppingCart.class;
		}
		
		@Override
		public boolean isDisableReady() {
			return false;
		}

		@Override
		public boolean isJumpToScreenEnabled() {
			return true;
		}
	},

	/**
	 * Has the same flags as PRODUCT_DETAILS and PRODUCT_OPTIONS: disable-ready, but not a jump
	 * target.
	 */
	SELECT_PHOTOS {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			return ActivitySelectPhotos.class;
		}
		
		@Override
		public boolean isDisableReady() {
			return true;
		}

		@Override
		public boolean isJumpToScreenEnabled() {
			return false;
		}
	},

	/**
	 * Both flags are false, as for every constant after this one.
	 */
	PAYMENT {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			return ActivityPaymentMethod.class;
		}
		
		@Override
		public boolean isDisableReady() {
			return false;
		}

		@Override
		public boolean isJumpToScreenEnabled() {
			return false;
		}
	},

	ORDER_COMPLETED {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			return ActivityOrderCompleted.class;
		}
		
		@Override
		public boolean isDisableReady() {
			return false;
		}

		@Override
		public boolean isJumpToScreenEnabled() {
			return false;
		}
	},
	
	CUSTOMIZE_PRODUCT {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			return ActivityCustomizeProduct.class;
		}
		
		@Override
		public boolean isDisableReady() {
			return false;
		}

		@Override
		public boolean isJumpToScreenEnabled() {
			return false;
		}
	},
	CUSTOMIZE_LIST_PRODUCT {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			return ActivityCustomizeList.class;
		}
		
		@Override
		public boolean isDisableReady() {
			return false;
		}

		@Override
		public boolean isJumpToScreenEnabled() {
			return false;
		}
	},
	CUSTOMIZE_PHOTOBOOK_PRODUCT {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			return ActivityCustomizePhotobook.class;
		}
		
		@Override
		public boolean isDisableReady() {
			return false;
		}

		@Override
		public boolean isJumpToScreenEnabled() {
			return false;
		}
	};
	
	/**
	 * Abstract, so any new constant has to supply its own class and both flags.
	 */
	public abstract Class<?> getScreenClass(ScreenVersion screenVersion);
	
	/**
	 * True only for PRODUCT_DETAILS, PRODUCT_OPTIONS and SELECT_PHOTOS.
	 */
	public abstract boolean isDisableReady();
	
	/**
	 * True only for PRODUCTS and SHOPPING_CART. The two flags never both hold for one screen.
	 */
	public abstract boolean isJumpToScreenEnabled();
	
}
