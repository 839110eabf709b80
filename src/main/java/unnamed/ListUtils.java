package unnamed;

/** Another name of {@link Utils}. */
public class ListUtils extends Utils {
}
