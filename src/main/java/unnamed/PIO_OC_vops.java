/*
 * Both checks treat a null list as empty, so callers can skip their own null test before isEmpty
 * or contains.
 */
package unnamed;

import java.util.List;

/**
 * Null-safe list checks used by PIOConfig.
 */
public class PIO_OC_vops {

	/**
	 * True when the list has items.
	 */
	public static boolean c(List<?> list) {
		return list != null && !list.isEmpty();
	}

	/**
	 * True when the list holds the item; false for a null list.
	 */
	public static <T> boolean a(List<T> list, T item) {
		return list != null && list.contains(item);
	}
}
