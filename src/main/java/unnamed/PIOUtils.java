package unnamed;

/** Another name of {@link Utils}. */
public class PIOUtils extends Utils {
}
