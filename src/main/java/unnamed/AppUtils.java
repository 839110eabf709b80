package unnamed;

/** Another name of {@link Utils}. */
public class AppUtils extends Utils {
}
