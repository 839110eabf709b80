package unnamed;

/** Another name of {@link Utils}. */
public class BitmapUtils extends Utils {
}
