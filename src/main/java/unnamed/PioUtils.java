package unnamed;

/** Another name of {@link Utils}. */
public class PioUtils extends Utils {
}
