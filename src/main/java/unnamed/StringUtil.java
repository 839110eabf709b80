package unnamed;

/** Another name of {@link StringUtils}. */
public class StringUtil extends StringUtils {
}
