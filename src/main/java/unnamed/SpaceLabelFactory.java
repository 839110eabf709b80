/*
 * Gives each position of a book's page list a label, with index 0 always the front cover.
 */
package unnamed;

import android.content.Context;

import print.io.R;

/** Names the listed pages of a book: the front cover, the pages, and the back cover last. */
public class SpaceLabelFactory {

	private final Context context;
	private final int count;

	public SpaceLabelFactory(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	public String createLabel(int index) {
		if (index == 0) {
			return context.getString(R.string.photobooks_front_cover);
		}
		// With count 5, index 4 is the back cover; with count 2, index 1 stays a page, because
		// count must exceed 2.
		if (index == count - 1 && count > 2) {
			return context.getString(R.string.photobooks_back_cover);
		}
		// Other indices show their own number, so index 1 reads as page 1.
		return context.getString(R.string.page_number, index);
	}
}
