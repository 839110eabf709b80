/*
 * Holds shared empty and placeholder selections, and wraps a parent in a new Selection only when
 * its count is at least one.
 */
package unnamed;

class SelectionFactory {
    static final Selection empty = new Selection();
    static final SelectionPlaceholder placeholder = new SelectionPlaceholder();

    static Selection wrap(Countable parent) {
        return parent.getCount() < 1 ? empty : new Selection(parent);
    }
}
