/*
 * Keeps the cart's items together with the applied coupon codes and discount, and converts the
 * whole cart to and from a JSON string. fromJson hands the string to the private constructor,
 * which rebuilds each CartItem and keeps only complete ones; toJson writes the same three keys
 * back. Totals are computed on demand from item prices and quantities, and the discount is
 * subtracted last.
 */
package print.io.beans.cart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStringListConverter;
import unnamed.DoubleFormatter;
import unnamed.StringUtils;

public class ShoppingCart {
	private static final String JSON_DISCOUNT_AMOUNT = "discountAmount";
	private static final String JSON_COUPON_CODES = "couponCodes";
	private static final String JSON_ITEMS = "items";
	
	private List<CartItem> items = new ArrayList<CartItem>();
	private List<String> couponCodes;
	private double discountAmount;
		
	public ShoppingCart(){
		
	}
	
	/**
	 * Any JSONException propagates from here, including one from an items element that is not an
	 * object, so fromJson returns null for the whole cart.
	 */
	private ShoppingCart(String json) throws JSONException{
		JSONObject hash = new JSONObject(json);
		discountAmount = hash.optDouble(JSON_DISCOUNT_AMOUNT, 0);
		couponCodes = JsonStringListConverter.toStringList(hash.optJSONArray(JSON_COUPON_CODES));
		// a single "couponCode" entry is appended to the couponCodes list
		String couponCode = hash.optString("couponCode");
		if (StringUtils.isNotBlank(couponCode)) {
			if (couponCodes == null) {
				couponCodes = new ArrayList<String>(1);
			}
			couponCodes.add(couponCode);
		}
		
		JSONArray sips = hash.optJSONArray(JSON_ITEMS);
		if (sips != null) {
			for (int i=0, length=sips.length(); i < length; i++){
				CartItem sip = new CartItem(sips.getJSONObject(i));
				// Items whose JSON lacked a required nested object come back from CartItem's
				// constructor with null parts and are dropped here.
				if((sip.getCustomizeProduct() != null) && (sip.getProductVariant()!= null) &&(sip.getProduct() != null)) {
					items.add(sip);
				} 
			}
		}
	}
	
	/**
	 * Returns null for a null or empty string, and for any exception during parsing, which is
	 * swallowed.
	 */
	public static ShoppingCart fromJson(String json){
		ShoppingCart cart = null;
    	try{
    		cart = StringUtils.isNotEmpty(json) ? new ShoppingCart(json) : null;
    	}catch(Exception e){
    	}
    	return cart;
	}
	
	/**
	 * Compares the carts as unordered multisets of "sku quantity" strings. remove drops one
	 * matching occurrence for each item of c2, so the carts match only if every string is
	 * consumed. For example, [A 2, A 2] against [A 2, B 1] leaves "A 2" behind and returns false.
	 * A null cart also returns false.
	 */
	public static boolean haveSameContent(ShoppingCart cart1, ShoppingCart c2){
		if((cart1 == null) || (c2 == null) || (cart1.items.size() != c2.items.size())){
			return false;
		}
		ArrayList<String> list1 = new ArrayList<String>(cart1.items.size());
		for(CartItem item : cart1.items){
			list1.add(item.getProductVariant().getSku() + " " + item.getQuantity());
		}
		for(CartItem item : c2.items){
			String itemSummary = item.getProductVariant().getSku() + " " + item.getQuantity();
			list1.remove(itemSummary);
		}
		return list1.isEmpty();
	}
	
	public void addItem(CartItem item){
		items.add(item);
		
	}
	
	public void addItem(CartItem item, int position){
		items.add(position, item);	
	}
	
	public void clear() {
		removeAllItems();
		removeCoupons();
	}
	
	/**
	 * Quantity never drops below 1, so 3 becomes 2 and 1 stays 1; the item itself is not removed.
	 */
	public void decrementItem(int position){
		int currentQuantity = items.get(position).getQuantity();
		items.get(position).setQuantity((currentQuantity == 1)? 1:(currentQuantity - 1));	
	}
	
	/**
	 * @return couponCodes
	 */
	public List<String> getCouponCodes(){
		return couponCodes;
	}
	
	/**
	 * @return discount amount from coupon codes
	 */
	public double getDiscountAmount(){
		return discountAmount;
	}
	
	/**
	 * @return the cart items
	 */
	public List<CartItem> getItems() {
		return items;
	}

	/**
	 * Sums price times quantity; for example, 4.5 x 2 plus 1.25 x 1 gives 10.25. The sum then goes
	 * through DoubleFormatter.format and is parsed back with the default-locale NumberFormat, and
	 * if that round trip throws, the raw sum is kept.
	 */
	public double getTotal(){
		double total = 0;
		double suptotal;
		for(CartItem item : items){
			suptotal = item.getPrice() * item.getQuantity();
			total += suptotal;
		}
		try {
			total = NumberFormat.getInstance().parse(DoubleFormatter.format(total)).doubleValue();
		} catch (Exception ignore) {
		}
		
		return total;
	}
	
	/**
	 * Clamps at zero, so a total of 10.25 with a discount of 15 gives 0.
	 */
	public double getTotalWithDiscount(){
		double total = getTotal();
		double totalWithDiscount = total - getDiscountAmount();
		if (totalWithDiscount < 0) {
			totalWithDiscount = 0;
		}
		return totalWithDiscount;
	}
	
	public void incrementItem(int position){
		int currentQuantity = items.get(position).getQuantity();
		items.get(position).setQuantity(currentQuantity + 1);
	}
	
	public void removeAllItems() {
		items.clear();
	}
	
	public void removeCoupons() {
		discountAmount = 0;
		couponCodes = null;
	}
	
	public CartItem removeItem(int position){
		return items.remove(position);
	}
	
	/**
	 * CartItem does not override equals, so indexOf matches only the same instance; an item not in
	 * the list is ignored.
	 */
	public void removeItem(CartItem item){
		int position = items.indexOf(item);
		if(position != -1){
			items.remove(position);
		}
	}
	
	/**
	 * @param couponCodes
	 */
	public void setCouponCodes(List<String> couponCodes){
		this.couponCodes = couponCodes;
	}
	
	/**
	 * @param discountAmount amount from coupon codes
	 */
	public void setDiscountAmount(double discountAmount){
		this.discountAmount = discountAmount;
	}
	
	public String toJson(){
		JSONObject hash = new JSONObject();
		try {
			hash.putOpt(JSON_DISCOUNT_AMOUNT, discountAmount);
			hash.putOpt(JSON_COUPON_CODES, JsonStringListConverter.toJsonArray(couponCodes));
			if(items != null){
				JSONArray sips = new JSONArray();
				for(CartItem sip : items){
					sips.put(sip.toJson());
				}
				hash.putOpt(JSON_ITEMS, sips);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hash.toString();
	}

}
