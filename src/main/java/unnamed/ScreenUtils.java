package unnamed;

/** Another name of {@link Utils}. */
public class ScreenUtils extends Utils {
}
