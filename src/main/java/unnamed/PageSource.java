package unnamed;

/** A name of {@link ProductBuildHost}. */
public interface PageSource extends ProductOptionsContext {
}
