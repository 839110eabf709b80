/*
 * Lets a product list be narrowed to one category or shown whole again.
 */
package unnamed;

/** A product list that can be narrowed to one category (-1: all). */
public interface CategoryFilterable {

    void clearFilter();

    void filterByCategory(int categoryId);
}
