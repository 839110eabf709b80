package unnamed;

/** Another name of {@link Utils}: execute runs small jobs on its background threads. */
public class AsyncRunner extends Utils {
}
