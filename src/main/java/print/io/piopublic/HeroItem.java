/*
 * Immutable banner value: private fields with no setters. Its fixed serialVersionUID keeps stored
 * instances readable as long as the fields stay the same.
 */
package print.io.piopublic;

import java.io.Serializable;

/**
 * A banner the host app puts among the featured products: its picture, the link it opens and the
 * position in the featured pager.
 */
public class HeroItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String linkUrl;
	private int position;

	public HeroItem(String imageUrl, String linkUrl, int position) {
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;
		this.position = position;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public int getPosition() {
		return position;
	}
}
