/*
 * Adds to ProductVariant2 only the list of option names that the steps present.
 */
package unnamed;

import java.util.List;

/** Steps that present the named options of the product; the others are chosen by themselves. */
public interface NamedOptionVariant extends ProductVariant2 {

	List<String> getPresetOptionNames();
}
