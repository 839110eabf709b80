/*
 * Null-tolerant string helpers: emptiness and blankness tests, and case and trim conversions that
 * return null for null input.
 */
package unnamed;

public class StringUtils {
  public static boolean isEmpty(String text)
  {
    return (text == null) || (text.length() == 0);
  }

  public static boolean isNotEmpty(String text)
  {
    return !isEmpty(text);
  }

  public static boolean isBlank(String text)
  {
    boolean blank = true;
    // null and "" are blank; any other string is blank only if every character is whitespace, so "
    // a " is not blank.
    if ((text != null) && (text.length() != 0)) {
      int length = text.length();
      for (int i = 0; i < length; i++)
        if (!Character.isWhitespace(text.charAt(i)))
          blank = false;
    }
    return blank;
  }

  public static boolean isNotBlank(String text)
  {
    return !isBlank(text);
  }

  public static String toUpperCase(String text)
  {
    // Upper- and lower-casing use the default locale.
    if (text != null)
      text = text.toUpperCase();
    return text;
  }

  public static String toLowerCase(String text)
  {
    if (text != null)
      text = text.toLowerCase();
    return text;
  }

  public static String trim(String text)
  {
    if (text != null)
      text = text.trim();
    return text;
  }
}
