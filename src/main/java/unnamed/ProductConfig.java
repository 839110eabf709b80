package unnamed;

/** A name of {@link ProductBuildHost}. */
public interface ProductConfig extends PageSource, Product, OptionsFragment, OptionsProduct {
}
