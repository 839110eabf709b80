package unnamed;

/** Another name of {@link Utils}. */
public class CollectionHelper extends Utils {
}
