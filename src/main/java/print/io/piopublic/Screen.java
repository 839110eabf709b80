package print.io.piopublic;

/**
 * Maps each screen of the flow to the activity that shows it and sets two per-screen flags.
 */
public enum Screen {

	PRODUCTS {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			// Only V_2 picks the newer activity; any other version, null included, gets the
			// original.
			return ScreenVersion.V_2 == screenVersion ? activity("ActivityProductsV2") : activity("ActivityProducts");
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
			return ScreenVersion.V_2 == screenVersion ? activity("ActivityProductDetailsV2") : activity("ActivityProductDetails");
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
			// This screen has a single activity, so the version argument is ignored; the same
			// holds for every screen except PRODUCTS and PRODUCT_DETAILS.
			return activity("ActivityProductOptions");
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
			return activity("ActivityShoppingCart");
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

	SELECT_PHOTOS {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			return activity("ActivitySelectPhotos");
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

	PAYMENT {
		@Override
		public Class<?> getScreenClass(ScreenVersion screenVersion) {
			return activity("ActivityPaymentMethod");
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
			return activity("ActivityOrderCompleted");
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
			return activity("ActivityCustomizeProduct");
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
			return activity("ActivityCustomizeList");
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
			return activity("ActivityCustomizePhotobook");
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
	 * The activity class is looked up by name, so that this enum, and PIOConfig with it, builds
	 * without the screens.
	 */
	private static Class<?> activity(String name) {
		try {
			return Class.forName("print.io." + name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Every constant overrides all three methods, so adding a constant needs an activity class and
	 * both flag values.
	 */
	public abstract Class<?> getScreenClass(ScreenVersion screenVersion);
	
	public abstract boolean isDisableReady();
	
	public abstract boolean isJumpToScreenEnabled();
	
}
