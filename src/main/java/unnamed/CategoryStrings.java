/*
 * Maps the print API's category ids to description string resources, with null for ids that have
 * no description.
 */
package unnamed;

import print.io.R;

/** Descriptions of the product categories, by the category ids of the print API. */
public class CategoryStrings {

	/** @return the description string of the category, or null for a category without one */
	public static Integer getDescriptionId(int categoryId) {
		// Only ids 1 to 7 have a description, and every other id returns null, so -1 does too. The
		// return type is a boxed Integer, so a caller must check for null before unboxing.
		switch (categoryId) {
			case 1:
				return R.string.category_description_prints;
			case 2:
				return R.string.category_description_home_decor;
			case 3:
				return R.string.category_description_pohone_cases_and_skins;
			case 4:
				return R.string.category_description_photo_books;
			case 5:
				return R.string.category_description_photo_gifts;
			case 6:
				return R.string.category_description_cards_and_calendars;
			case 7:
				return R.string.category_description_appareal;
			default:
				return null;
		}
	}
}
