/*
 * ObjectUtils helpers, with the deep copy also exposed as deepCopy and a null-to-empty list guard.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Another name of {@link ObjectUtils}, with its deep copy as deepCopy. */
public class CopyUtils extends ObjectUtils {

	/**
	 * Returns whatever ObjectUtils.copy returns for the object.
	 */
	public static <T> T deepCopy(T object) {
		return copy(object);
	}

	/**
	 * @return the list, or a new empty list for null
	 */
	public static <T> List<T> ensureNotNull(List<T> list) {
		// A non-null list comes back as the same instance, not a copy. A null list gives a new,
		// mutable ArrayList.
		return list == null ? new ArrayList<T>() : list;
	}
}
