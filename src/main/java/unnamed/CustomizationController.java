package unnamed;

/** A name of {@link ProductBuildHost}. */
public interface CustomizationController extends ProductConfiguration {
}
