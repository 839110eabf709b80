package unnamed;

/** Another name of {@link Utils}. */
public class PreferenceUtils extends Utils {
}
