/*
 * Builds one string from the parts, separated by single spaces, skipping null and blank parts and
 * trimming the rest.
 */
package unnamed;

/** Joins the non-blank parts of a name or an address line with spaces. */
public class TextJoiner {

	public static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (StringUtils.isNotBlank(part)) {
				// The space goes in only once sb has text; (" Ann ", null, "Lee") gives "Ann Lee",
				// and all blank parts give "".
				sb.append(sb.length() > 0 ? " " : "").append(part.trim());
			}
		}
		return sb.toString();
	}
}
