package unnamed;

/** A name of {@link ProductBuildHost}. */
public interface StepController extends ProductBuildHost {
}
