package unnamed;

/** Another name of {@link Utils}. */
public class SdkUtils extends Utils {
}
