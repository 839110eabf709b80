package unnamed;

/** Another name of {@link Utils}. */
public class DisplayUtils extends Utils {
}
