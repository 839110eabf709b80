package unnamed;

/** Another name of {@link Utils}. */
public class PrefsHelper extends Utils {
}
