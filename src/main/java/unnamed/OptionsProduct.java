package unnamed;

/** A name of {@link ProductBuildHost}. */
public interface OptionsProduct extends ProductConfiguration {
}
