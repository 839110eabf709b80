/*
 * Parses a price estimate reply on top of the shared error fields: whether a coupon applied, the
 * saving, the tax and each coupon with its applied flag. hasCouponType then scans the parsed
 * coupons, so callers can ask about coupon types without reading JSON again. A missing nested
 * coupon info falls back to an empty object, so every CouponData holds a non-null CouponInfo.
 */
package print.io.beans.response;

import java.util.List;

import org.json.JSONObject;

import print.io.beans.productvariants.PriceInfo;
import unnamed.JsonStringListConverter;

// Keys: HadError, Errors, HadCouponApply, TotalCouponSaving (PriceInfo, may be absent), Tax (PriceInfo), Coupons (array of {CouponInfo {CouponCode, Type}, IsApplied})
public class PriceEstimateResponse extends ServerResponse {
	private boolean hadCouponApply;
	private PriceInfo totalCouponSaving;
	private PriceInfo tax;
	private List<CouponData> coupons;

	public PriceEstimateResponse(JSONObject json) {
		super(json);
		// optBoolean gives false when the key is absent or is not a boolean.
		hadCouponApply = json.optBoolean("HadCouponApply");
		totalCouponSaving = PriceInfo.fromJsonObj(json.optJSONObject("TotalCouponSaving"));
		tax = PriceInfo.fromJsonObj(json.optJSONObject("Tax"));
		// The reader turns each element of the Coupons array into a CouponData, keeping the
		// array's order.
		coupons = JsonStringListConverter.toList(json.optJSONArray("Coupons"), new JsonStringListConverter.Reader<CouponData>() {
			public CouponData read(JSONObject json) { return new CouponData(json); }
		});
	}

	public boolean isHadCouponApply() {
		return hadCouponApply;
	}

	public PriceInfo getTotalCouponSaving() {
		return totalCouponSaving;
	}

	public PriceInfo getTax() {
		return tax;
	}

	public List<CouponData> getCoupons() {
		return coupons;
	}

	/**
	 * True when an applied coupon has the type (e.g. "FreeShipping"), ignoring case.
	 */
	public boolean hasCouponType(String type) {
		// Only coupons flagged as applied count, so a returned but unapplied coupon of the asked
		// type still gives false. The argument must be non-null because it is the receiver of
		// equalsIgnoreCase. A missing Type was read as an empty string, so it never matches a
		// non-empty type.
		for (CouponData coupon : coupons) {
			if (coupon.applied && type.equalsIgnoreCase(coupon.couponInfo.type)) {
				return true;
			}
		}
		return false;
	}

	public static class CouponData {
		private CouponInfo couponInfo;
		private boolean applied;

		public CouponData(JSONObject json) {
			JSONObject info = json.optJSONObject("CouponInfo");
			// A missing CouponInfo becomes an empty object, so couponInfo is never null and its
			// code and type read as empty strings.
			couponInfo = new CouponInfo(info == null ? new JSONObject() : info);
			applied = json.optBoolean("IsApplied");
		}

		public CouponInfo getCouponInfo() {
			return couponInfo;
		}

		public boolean isApplied() {
			return applied;
		}
	}

	public static class CouponInfo {
		private String couponCode;
		private String type;

		public CouponInfo(JSONObject json) {
			// optString gives an empty string for missing keys, not null.
			couponCode = json.optString("CouponCode");
			type = json.optString("Type");
		}

		public String getCouponCode() {
			return couponCode;
		}
	}
}
