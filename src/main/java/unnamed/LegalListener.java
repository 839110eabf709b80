/*
 * Each default forwards to the other, so an implementation overrides one of them and both names
 * then run it.
 */
package unnamed;

/** The action of a link in the consent text; implementations write it as either method. */
interface LegalListener {

    default void onClicked() {
        execute();
    }

    default void execute() {
        onClicked();
    }
}
