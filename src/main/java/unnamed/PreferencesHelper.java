package unnamed;

/** Another name of {@link Utils}. */
public class PreferencesHelper extends Utils {
}
