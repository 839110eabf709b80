package unnamed;

/** Another name of {@link Utils}. */
public class AppPreferences extends Utils {
}
