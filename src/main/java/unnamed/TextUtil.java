/*
 * Inherits every StringUtils helper and adds hasText, which is true for a string with non-blank
 * content.
 */
package unnamed;

/** Another name of {@link StringUtils}; hasText is its isNotBlank. */
public class TextUtil extends StringUtils {

	public static boolean hasText(String s) {
		return isNotBlank(s);
	}
}
