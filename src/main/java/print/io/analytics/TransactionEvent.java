/*
 * Analytics event describing a completed purchase (id, revenue, currency, affiliation and optional
 * coupon codes), all filled through setters after construction.
 */
package print.io.analytics;

import java.util.ArrayList;
import java.util.List;

public class TransactionEvent extends BaseEvent {
	
	private String transactionId;
	private double transactionRevenue;
	private String currencyCode;
	private String transactionAffiliation;
	private List<String> couponCodes;
	
	public TransactionEvent() {}
	
	/**
	 * Copies every field plus the base timestamp and id; the coupon list goes into a new ArrayList
	 * so changing one event's list leaves the other alone, and a null list stays null.
	 */
	public TransactionEvent(TransactionEvent cp) {
		super(cp);
		this.transactionId = cp.transactionId;
		this.transactionRevenue = cp.transactionRevenue;
		this.currencyCode = cp.currencyCode;
		this.transactionAffiliation = cp.transactionAffiliation;
		this.couponCodes = cp.couponCodes != null ? new ArrayList<String>(cp.couponCodes) : null;
	}
	
	public List<String> getCouponCodes() {
		return this.couponCodes;
	}
	
	public String getCurrencyCode() {
		return this.currencyCode;
	}

	public String getTransactionAffiliation() {
		return this.transactionAffiliation;
	}
	
	public String getTransactionId() {
		return this.transactionId;
	}
	
	public double getTransactionRevenue() {
		return this.transactionRevenue;
	}

	/**
	 * Stores the caller's list itself, so later changes by the caller show up in this event.
	 */
	public void setCouponCodes(List<String> couponCodes) {
		this.couponCodes = couponCodes;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	
	public void setTransactionAffiliation(String transactionAffiliation) {
		this.transactionAffiliation = transactionAffiliation;
	}
	
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTransactionRevenue(double transactionRevenue) {
		this.transactionRevenue = transactionRevenue;
	}
}
