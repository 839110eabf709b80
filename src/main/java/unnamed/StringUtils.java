package unnamed;

public class StringUtils {
  public static boolean isEmpty(String paramString)
  {
    return (paramString == null) || (paramString.length() == 0);
  }

  public static boolean isNotEmpty(String paramString)
  {
    return !isEmpty(paramString);
  }

  /**
   * Null, empty and whitespace-only strings all count as blank.
   */
  public static boolean isBlank(String paramString)
  {
    boolean bool = true;
    if ((paramString != null) && (paramString.length() != 0)) {
      int i = paramString.length();
      for (int j = 0; j < i; j++)
        if (!Character.isWhitespace(paramString.charAt(j)))
          bool = false;
    }
    return bool;
  }

  public static boolean isNotBlank(String paramString)
  {
    return !isBlank(paramString);
  }

  /**
   * These helpers return null for null input instead of throwing, and use the default locale.
   */
  public static String toUpperCase(String paramString)
  {
    if (paramString != null)
      paramString = paramString.toUpperCase();
    return paramString;
  }

  public static String toLowerCase(String paramString)
  {
    if (paramString != null)
      paramString = paramString.toLowerCase();
    return paramString;
  }

  public static String trim(String paramString)
  {
    if (paramString != null)
      paramString = paramString.trim();
    return paramString;
  }
}
