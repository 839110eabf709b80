package unnamed;

/** A name of {@link ProductBuildHost}. */
public interface Product extends ProductConfiguration {
}
