/*
 * Helpers for scanning header strings by index and for parsing integers with clamping.
 */
package unnamed;

public final class ParseUtils {

	public static int skipSpaces(String header, int index) {
		for (; index < header.length(); index++) {
			char c = header.charAt(index);
			if (c != ' ' && c != '\t') {
				break;
			}
		}
		return index;
	}

	/**
	 * Returns the index of the first character that appears in terminators, or header.length()
	 * when none does.
	 */
	public static int skipUntilAny(String header, int index, String terminators) {
		for (; index < header.length() && terminators.indexOf(header.charAt(index)) == -1; index++) {
			// Keep going.
		}
		return index;
	}

	public static int parseIntClamped(String value, int defaultValue) {
		try {
			// Parses as a long so values outside the int range clamp: "3000000000" gives
			// Integer.MAX_VALUE, "-5" gives 0, and non-numeric text gives defaultValue.
			long seconds = Long.parseLong(value);
			return seconds > Integer.MAX_VALUE ? Integer.MAX_VALUE
					: seconds < 0 ? 0 : (int) seconds;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

}
