/*
 * Keeps one in-memory shopping cart per process, read lazily from the JSON file "PIOCart.json" and
 * written back to it, plus a second deserialized copy of the last saved state. getCart loads the
 * cart on its first call. saveCart replaces the in-memory cart, writes its JSON, and stores or
 * removes a change timestamp in preferences. loadCart empties a cart whose timestamp is more than
 * 30 days old before it reads the file. The synchronized blocks all use the class monitor, so the
 * nested calls in saveCartSnapshot and getLastSavedCart re-enter a lock they already hold.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;

import print.io.beans.cart.ShoppingCart;

public class CartStore {
	
	private static final ClassLogger logger = new ClassLogger(
			CartStore.class);

	/**
	 * Null until the first getCart call. That call fills it from disk through loadCart.
	 */
	private static ShoppingCart cart;

	/**
	 * Copy of the cart as last written to or read from disk.
	 */
	private static ShoppingCart lastSavedCart;

	public static ShoppingCart getCart(Context context) {
		synchronized (CartStore.class) {
			if (cart == null) {
				cart = loadCart(context);
				// Round-tripping through JSON deserializes a separate instance, so later edits to
				// cart do not show in lastSavedCart.
				lastSavedCart = ShoppingCart.fromJson(cart.toJson());
			}
			return cart;
		}
	}

	public static void saveCart(Context context, ShoppingCart pioItemList) {
		synchronized(CartStore.class) {
			cart = pioItemList;
		
			String json = pioItemList == null ? "" : pioItemList.toJson();
			// The snapshot is built from the same JSON string that is written to disk, so it
			// matches the file contents.
			lastSavedCart = ShoppingCart.fromJson(json);
			final boolean successful = FileHelper.writeString(context, "PIOCart.json", json);
			logger.info("Shopping cart saved to disk " + (successful ? "successfully." : "unsuccessfully."));
			
			// A timestamp is stored only when the cart has items. For a null or empty cart the key
			// is removed, and loadCart's age check then falls back to the current time and never
			// clears the cart.
			if (cart != null && PrefsHelper.hasItems(cart.getItems())) {
				PrefsHelper.getPrefs(context).edit().putLong("SHOPPING_CART_CHANGE_DATE", Calendar.getInstance().getTimeInMillis()).commit();
			}
			else {
				PrefsHelper.getPrefs(context).edit().remove("SHOPPING_CART_CHANGE_DATE").commit();
			}
		}
	}
	
	public static ShoppingCart loadCart(Context context) {
		// 2592000000 ms is 30 × 86,400,000 ms, which is 30 days. When the key is missing, the
		// default is the current time, so the comparison is false.
		final long currentTimestamp = Calendar.getInstance().getTimeInMillis();
		
		// a cart left unchanged for 30 days is cleared
		if (currentTimestamp > PrefsHelper.getPrefs(context).getLong("SHOPPING_CART_CHANGE_DATE", currentTimestamp) + 2592000000L) {
			// saveCart takes the class lock and overwrites the file with an empty cart, so the
			// read below returns that empty cart.
			saveCart(context, new ShoppingCart());
			logger.info("Shopping cart cleared as it has not been modified for long time.");
		}
		
		ShoppingCart localCart;
		
		String json = FileHelper.readString(context, "PIOCart.json");
		if (StringUtils.isNotBlank(json)) {
			localCart = ShoppingCart.fromJson(json);
			
			if (localCart != null) {
				logger.info("Shopping cart loaded and deserialized successfully.");
			}
			else {
				// If fromJson returns null for non-blank text, a new empty cart is used instead.
				localCart = new ShoppingCart();
			}
		}
		else {
			logger.info("No shopping cart instance has not been saved previously. Creating new shopping cart.");
			localCart = new ShoppingCart();
		}
		
		return localCart;
	}

	public static ShoppingCart getLastSavedCart(Context context) {
		synchronized (CartStore.class) {
			// Called for its side effect: it guarantees the first load has happened and
			// lastSavedCart has been set.
			getCart(context);
			return lastSavedCart;
		}
	}

	/**
	 * Writes the current cart to disk, where it is found again after the process dies.
	 */
	public static void saveCartSnapshot(Context context) {
		synchronized (CartStore.class) {
			saveCart(context, getCart(context));
		}
	}

	public static ShoppingCart load(Context context) {
		return loadCart(context);
	}

	public static void save(Context context, ShoppingCart cart) {
		saveCart(context, cart);
	}

	public static void persistCart(Context context) {
		CartStore.saveCart(context, getCart(context));
	}

}
