package unnamed;

/** A name of {@link ProductBuildHost}. */
public interface ProductOptionsContext extends CustomizationController {
}
