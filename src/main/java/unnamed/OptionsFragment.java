package unnamed;

/** A name of {@link ProductBuildHost}. */
public interface OptionsFragment extends ProductConfiguration {
}
