package unnamed;

/** A name of {@link ProductBuildHost}. */
public interface ProductConfiguration extends StepController {
}
