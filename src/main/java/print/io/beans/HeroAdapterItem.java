/*
 * Wraps either a HeroItem or a Product for one list entry; each constructor sets only one of the
 * two, leaving the other null until a setter is called.
 */
package print.io.beans;

import print.io.piopublic.HeroItem;

/**
 * This class represents an HeroItem in a List or ListItem (Product).
 * 
 */
public class HeroAdapterItem {

	private HeroItem heroItem;
	private Product product;

	public HeroAdapterItem(Product product) {
		super();
		this.product = product;
	}

	public HeroAdapterItem(HeroItem heroItem) {
		super();
		this.heroItem = heroItem;
	}

	public HeroItem getHeroItem() {
		return heroItem;
	}

	public Product getProduct() {
		return product;
	}

	public void setHeroItem(HeroItem heroItem) {
		this.heroItem = heroItem;
	}

	public void setProduct(Product product) {
		this.product = product;
	}
}
