package unnamed;

/** Another name of {@link Utils}. */
public class UiUtils extends Utils {
}
